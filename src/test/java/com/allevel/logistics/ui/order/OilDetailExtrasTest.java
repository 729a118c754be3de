/*
 * Drives driver1's oil detail screens through what lies beside the loading and delivery steps: the
 * call and chat links, navigation, and the full-screen photo viewer. Each test opens the order
 * from the 成品油 page. It then taps one view and checks the intent the tap starts, a toast, or, for
 * the photo, the server state read back through subOrder.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.me.im.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** What an oil detail screen offers besides the steps: calls and chat, navigation, the photo viewer. */
public class OilDetailExtrasTest extends OrderTestBase {

    /**
     * Every test logs in again. The page tab is tapped because row only searches lists that are on
     * screen, so the oil list must be the one showing.
     */
    private Activity openOrder(String number) {
        Activity home = logIn("driver1");
        tapText(home, "成品油");
        return opened(row(home, number));
    }

    // the carrier (call, chat), the consignor and the consignee (call) from a detail
    @Test
    public void thePartiesOfAnOrderAreCalledOrMessaged() {
        Activity detail = openOrder("YD202406090008-01");
        // Waiting for the carrier's phone text makes sure the detail has loaded before anything is
        // tapped. The call links are checked only through the tel: URI their tap starts, so no
        // dialler ever opens.
        waitFor(() -> "13900000001".equals(text(detail, R.id.tvSecondPartyTell)));
        assertEquals("tel:13900000001", startedBy(detail.findViewById(R.id.llMakeCallFirstParty)).getDataString());
        assertEquals("tel:13600000012", startedBy(detail.findViewById(R.id.tvSenderTell)).getDataString());
        assertEquals("tel:13700000021", startedBy(detail.findViewById(R.id.tvReceiverTell)).getDataString());
        Intent chat = startedBy(detail.findViewById(R.id.llSendMessageFirstParty));
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("userId"));
    }

    // navigating to the loading place on a device without a map app
    @Test
    public void navigationNeedsAMapApp() {
        Activity detail = openOrder("YD202406110004-01");
        // The test waits for a click listener as well as visibility, so the click below reaches a
        // handler. A shown view without one would produce no toast.
        waitFor(() -> detail.findViewById(R.id.llnav).isShown() && detail.findViewById(R.id.llnav).hasOnClickListeners());
        click(detail, R.id.llnav);
        assertToast("您的设备没有安装地图应用");
    }

    // the load bill photo of a delivered order opens full-screen and is replaced, then submitted
    @Test
    public void theLoadBillPhotoIsViewedAndReplaced() {
        Activity detail = openOrder("YD202406100007-01");
        waitFor(() -> "提交".equals(text(detail, R.id.tvGrab)));
        // The viewer is started for a result, not opened, so it is built by hand from the recorded
        // intent. Its result is handed back later through returnResult.
        IntentForResult request = startedForResult(detail, detail.findViewById(R.id.ivImg02));
        Activity viewer = Robolectric.buildActivity(PicViewerActivity.class, request.intent).setup().get();
        assertTrue(viewer.findViewById(R.id.changePhoto).isShown());
        choosePhoto(viewer, viewer.findViewById(R.id.changePhoto));
        // The snapshot is taken before the result is returned, so waitForLoading waits only for
        // the dialog that the returned photo's upload opens.
        Set<Dialog> before = dialogs();
        returnResult(detail, request, viewer);
        waitForLoading(detail, before);
        click(detail, R.id.tvGrab);
        // A successful submit finishes the detail, and the toast check follows that finish.
        waitFor(detail::isFinishing);
        assertToast("提交成功！");
        // the app shows the photo only as an image: the server keeps the new one
        assertNotEquals("files/seed-load-60007.jpg", subOrder("6000701").get("goodsLoadPhoto").getAsString());
    }
}
