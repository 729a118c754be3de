/*
 * Drives the detail screens reached by tapping a grab-list row: each test opens the grab tab
 * through GrabTestBase, selects a page by its title, opens a row by the publish time it shows, and
 * then acts on the detail. Accepting and refusing both go through a confirm dialog and end in a
 * toast. The home list is then checked again after returnTo resumes the home, so the list reloads.
 * The chat test opens its own socket to the test server's chat port before ChatActivity starts, so
 * the app's messages can be read off that socket and replies written into it.
 */
package com.allevel.logistics.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.error.ViewChangeActivity;
import com.allevel.logistics.ui.me.im.ChatActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail screens opened from the grab lists: accepting, refusing, contacting the shipper (and the live chat)
 * and the change history. Rows are told apart by their publish time.
 */
public class GrabOrderDetailTest extends GrabTestBase {

    // a single order's detail shows the order and is accepted after the confirm step; the list no longer offers it
    @Test
    public void singleOrderIsViewedAndAccepted() {
        MainActivity home = grabTab();
        RecyclerView list = page(home, "成品油", ScrambleOrderFragment2.class);
        // tapRow returns the activity the tap started, so its class shows which detail screen the
        // order's kind chose.
        Activity detail = tapRow(list, "2024-06-12 08:20:00");
        assertEquals(GrabOrderDetailActivity.class, detail.getClass());
        // The detail fills its fields after loading, and waiting on the unload point lets the
        // following direct assertions read loaded values.
        waitFor(() -> "哈尔滨学府路加油站".equals(text(detail, R.id.tvUnloadPoint)));
        assertEquals("28吨", text(detail, R.id.tvGoodsWeight));
        assertEquals("陈志刚", text(detail, R.id.tvSecondParty));
        click(detail, R.id.tvGrab);
        // The accept only goes through after the positive button of the confirm dialog, and the
        // success toast follows that.
        confirm();
        waitForToast("接单成功！");
        // A successful accept finishes the detail, so the home has to be resumed by hand before
        // its list reloads.
        assertTrue(detail.isFinishing());
        returnTo(home);
        // row scans only the attached rows, so null means the reloaded list no longer shows this
        // order.
        waitFor(() -> row(list, "2024-06-12 08:20:00") == null);
    }

    // refusing on an oil multi-drop detail, after the confirm dialog, takes the offer off the list
    @Test
    public void refusedOrderLeavesTheList() {
        MainActivity home = grabTab();
        RecyclerView list = page(home, "成品油", ScrambleOrderFragment2.class);
        Activity detail = tapRow(list, "2024-06-12 08:45:00");
        // A non-empty send time marks the detail as loaded before tvCancel is clicked.
        waitFor(() -> !text(detail, R.id.tvSendTime).isEmpty());
        click(detail, R.id.tvCancel);
        // The refuse dialog is a custom Dialog rather than an AlertDialog, so confirmRefusal
        // clicks its dialog_btn_sure instead of a positive button.
        confirmRefusal();
        waitForToast("您已成功拒绝该订单！");
        returnTo(home);
        waitFor(() -> row(list, "2024-06-12 08:45:00") == null);
    }

    // refusing on a chemicals single detail
    @Test
    public void refusedChemicalsOrderLeavesTheList() {
        MainActivity home = grabTab();
        RecyclerView list = page(home, "化工品", ScrambleOrderFragment.class);
        Activity detail = tapRow(list, "2024-06-12 08:30:00");
        // Chemicals rows open a detail class of their own, distinct from the oil detail.
        assertEquals(ChemicalsOrderDetailActivity.class, detail.getClass());
        waitFor(() -> !text(detail, R.id.tvSendTime).isEmpty());
        click(detail, R.id.tvCancel);
        confirmRefusal();
        waitForToast("您已成功拒绝该订单！");
        returnTo(home);
        waitFor(() -> row(list, "2024-06-12 08:30:00") == null);
    }

    // an order under change shows 变更中, its buttons do nothing, and its change history is viewable
    @Test
    public void orderUnderChangeShowsItsChangesAndCannotBeAccepted() {
        Activity detail = tapRow(page(grabTab(), "成品油", ScrambleOrderFragment2.class), "2024-06-12 09:10:00");
        // The state reading 变更中 shows both that the detail has loaded and that the order is
        // flagged as under change.
        waitFor(() -> "变更中".equals(text(detail, R.id.tvState)));
        click(detail, R.id.tvGrab);
        // No alert dialog appears after tvGrab is tapped, which shows that the accept button does
        // nothing for an order under change.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(detail, R.id.ivOperation);
        // The operation icon opens a PopupWindow, and the llViewChange entry lives in its content
        // view.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.llViewChange).performClick();
        Activity changes = next();
        assertEquals(ViewChangeActivity.class, changes.getClass());
        RecyclerView list = changes.findViewById(R.id.recyclerView);
        // The change list loads after the screen opens; its row is found by the change title and
        // then its description is checked.
        View change = waitForRow(list, "装货时间变更");
        assertEquals("油库检修，装货时间推迟到次日", ((TextView) change.findViewById(R.id.tvChangeDescription)).getText().toString());
    }

    // from a detail the shipper can be called, or messaged in the live chat (the test plays the carrier's end)
    @Test
    public void shipperIsCalledOrChattedWith() throws IOException {
        Activity detail = tapRow(page(grabTab(), "成品油", ScrambleOrderFragment2.class), "2024-06-12 09:10:00");
        // Waiting for the phone number marks the shipper block as loaded before its buttons are
        // used.
        waitFor(() -> "13900000001".equals(text(detail, R.id.tvSecondPartyTell)));
        click(detail, R.id.llMakeCallFirstParty);
        // Calling produces an ACTION_DIAL intent with a tel: URI, so the test checks the started
        // intent and not an actual call.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // This socket plays the carrier's end, and try-with-resources closes it when the test
        // ends.
        try (Socket carrier = new Socket("127.0.0.1", server.chatPort())) {
            // With a 10 second read timeout, a readLine the app never answers throws instead of
            // hanging the test.
            carrier.setSoTimeout(10_000);
            BufferedReader fromApp = new BufferedReader(new InputStreamReader(carrier.getInputStream(), StandardCharsets.UTF_8));
            Writer toApp = new OutputStreamWriter(carrier.getOutputStream(), StandardCharsets.UTF_8);
            // The carrier registers with one newline-terminated JSON line naming its platform and
            // userId; the single line sent back is read and not inspected.
            toApp.write("{\"platform\":\"android\",\"userId\":\"2001\"}\n");
            toApp.flush();
            fromApp.readLine();

            click(detail, R.id.llSendMessageFirstParty);
            Activity chat = next();
            assertEquals(ChatActivity.class, chat.getClass());
            // The chat screen's own toast confirms that it has connected to the chat server before
            // anything is typed.
            waitFor(() -> "连接服务器成功".equals(lastToast()));
            type(chat, R.id.etContent, "陈经理您好，这单装货时间改到几点？");
            click(chat, R.id.tvSend);
            // The app's message arrives on the carrier socket as one JSON line, and its sender
            // field must read 1001.
            JsonObject sent = new JsonParser().parse(fromApp.readLine()).getAsJsonObject();
            assertEquals("陈经理您好，这单装货时间改到几点？", sent.get("content").getAsString());
            assertEquals("1001", sent.get("from").getAsString());
            RecyclerView messages = chat.findViewById(R.id.recyclerView);
            waitForRow(messages, "陈经理您好，这单装货时间改到几点？");

            // A newline-terminated message addressed to 1001 and written on the socket must appear
            // as a row in the chat list.
            toApp.write("{\"serialNo\":\"c1\",\"to\":\"1001\",\"type\":0,\"content\":\"明天上午九点\",\"from\":\"2001\"}\n");
            toApp.flush();
            waitForRow(messages, "明天上午九点");
        }
    }
}
