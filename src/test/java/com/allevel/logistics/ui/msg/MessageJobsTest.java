/*
 * UI tests of driver1's message centre, reached through the title bar of the order tab. They check
 * that the unread flags on the centre and on home clear once the notices are read, and that an
 * order's chat shows its history and sends a message. Rows are found with waitForRow, which
 * advances the clock 50 ms each round and matches any TextView that contains the wanted string.
 * comeBackTo pauses and then resumes a screen, so that its onResume work runs again as on a
 * return.
 */
package com.allevel.logistics.ui.msg;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.home.MainActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The message centre of driver1's home (opened from the order tab's title bar). */
public class MessageJobsTest extends AppTestBase {

    /** Logs in driver1 and opens the "me" tab, which learns of the unread notices. */
    private static MainActivity homeWithUnreadNotices() {
        MainActivity home = logIn("driver1");
        click(home, R.id.tvTabMe);
        // Waiting for the home badge makes sure the unread state is known before the centre opens.
        waitFor(() -> home.findViewById(R.id.tv_unread_msg).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Taps the message button in the order tab's title bar. */
    private static Activity messageCentre(MainActivity home) {
        click(home, R.id.tvTabOrder);
        // The title-bar button belongs to the fragment tagged "orders", so it is reached through
        // the support fragment manager after the tab switch.
        home.getSupportFragmentManager().findFragmentByTag("orders").getView().findViewById(R.id.ivRight).performClick();
        Activity centre = next();
        assertEquals(MessageHomeActivity.class, centre.getClass());
        return centre;
    }

    // the centre flags unread notices; the notice list shows them, and once they are read the flags go
    @Test
    public void unreadNoticesAreFlaggedAndRead() {
        MainActivity home = homeWithUnreadNotices();
        Activity centre = messageCentre(home);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tvUnreadMsg).getVisibility());
        // the home's own unread checks, which store the flag, answer before the notices are read
        waitFor(() -> server.quietFor(300));
        click(centre, R.id.sysnotice);
        Activity notices = next();
        RecyclerView list = notices.findViewById(R.id.recyclerView);
        View row = waitForRow(list, "系统升级通知");
        // The time is read from the matched row, so it belongs to that notice even when other rows
        // carry other times.
        assertEquals("2024-06-12 09:00:00", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        waitForRow(list, "运费结算通知");
        comeBackTo(centre);
        // Each flag is checked after its own screen resumes, the centre first and then home, the
        // order a user would go back in.
        waitFor(() -> centre.findViewById(R.id.tvUnreadMsg).getVisibility() == View.GONE);
        comeBackTo(home);
        waitFor(() -> home.findViewById(R.id.tv_unread_msg).getVisibility() == View.GONE);
    }

    // the conversation list opens an order's chat, which shows the conversation and sends a message
    @Test
    public void orderChatShowsTheConversationAndSends() {
        Activity centre = messageCentre(logIn("driver1"));
        click(centre, R.id.msgList);
        Activity conversations = next();
        View row = waitForRow(conversations.findViewById(R.id.recyclerView), "订单编号：YD202406110005");
        row.performClick();
        Activity chat = next();
        assertEquals(ChatActivity.class, chat.getClass());
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitForRow(messages, "收货站说下午两点前到都可以卸。");
        type(chat, R.id.etContent, "收到，预计一点半到。");
        click(chat, R.id.tvSend);
        waitFor(() -> "消息发送成功！".equals(lastToast()));
        waitForRow(messages, "收到，预计一点半到。");
        // Counting every adapter item, not only the rows laid out, would also catch the sent
        // message being added twice.
        assertEquals(4, messages.getAdapter().getItemCount());
    }

    /** The user comes back to a screen from one it opened (it resumes). */
    private static void comeBackTo(Activity screen) {
        // Pausing and then resuming through the instrumentation runs the activity's onPause and
        // onResume without finishing any other screen.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Waits for the list to show a row with this text and returns it. */
    private static View waitForRow(RecyclerView list, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            advance(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every child is scanned and the last match wins. Once found, row[0] is kept
                // across rounds even if that row later leaves the list.
                if (hasText(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        assertNotNull(row[0]);
        return row[0];
    }

    private static boolean hasText(View view, String text) {
        // Uses contains rather than equals, so a longer text matches a shorter wanted piece.
        // Unlike MallTestBase.find, hidden views are searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
