/*
 * UI tests of driver1's gas waybills on the 天然气 page, each opened by the creation time shown in
 * its list row. They cover arrival at the unloading point, loading with weight and slip photo, the
 * full node timeline, correcting an unload weight and replacing the load slip photo. openWaybill
 * keeps home so that a test can reopen the same row and see what the server stored. gasOrder looks
 * a waybill up by id in the test server's state, to check what the app does not show.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Gas (KL) waybills of driver1 (天然气 page), told apart in the list by their creation time. */
public class GasWaybillTest extends OrderTestBase {

    private Activity home;

    private Activity openWaybill(String created) {
        home = logIn("driver1");
        tapText(home, "天然气");
        return opened(row(home, created));
    }

    // a loaded waybill's detail (numbers, state, last two transport nodes, load card), then "到达卸车点"
    @Test
    public void aLoadedWaybillArrivesAtTheUnloadingPoint() {
        Activity waybill = openWaybill("2024-06-11 06:00:00");
        assertEquals(GasInfoWaybillActivity.class, waybill.getClass());
        // The state name arrives with the waybill's data, so it is waited for, and the other
        // fields are then read at once.
        waitFor(() -> "待卸车".equals(text(waybill, R.id.tv_state_name)));
        assertEquals("TR20240611004", text(waybill, R.id.tv_orderNumber));
        assertEquals("哈尔滨中油燃气有限公司", text(waybill, R.id.tv_customerName));
        assertEquals("已到达装车点", text(waybill, R.id.tv_state1));
        assertEquals("已装车", text(waybill, R.id.tv_state2));
        assertEquals("19.8吨", text(waybill, R.id.tv_value_zc));

        assertEquals("到达卸车点", text(waybill, R.id.tv_submit));
        click(waybill, R.id.tv_submit);
        // The prompt accepted here is the one shown when no location is available, so this path
        // does not depend on a position fix.
        confirm("无法获取当前位置信息，是否确认已到达指定的卸车点？");
        assertToast("签到成功！");
        // After check-in the same screen refreshes in place: the state, the second node line and
        // the button all move on one step.
        waitFor(() -> "已到达卸车点".equals(text(waybill, R.id.tv_state_name)));
        assertEquals("已到达卸车点", text(waybill, R.id.tv_state2));
        assertEquals("确认送达", text(waybill, R.id.tv_submit));
    }

    // at the loading point, "确认装车" with the weight (a lone "." refused) and the slip photo
    @Test
    public void loadingIsConfirmedWithTheWeightAndTheSlip() {
        Activity waybill = openWaybill("2024-06-12 05:30:00");
        waitFor(() -> "确认装车".equals(text(waybill, R.id.tv_submit)));
        // a lone "." is refused like zero
        type(waybill, R.id.et_value_zc, ".");
        click(waybill, R.id.tv_submit);
        assertToast("装车重量不能小于0！");
        // 19.85 keeps its two decimals through the round trip and comes back as "19.85吨".
        type(waybill, R.id.et_value_zc, "19.85");
        pickPhoto(waybill, waybill.findViewById(R.id.iv_image_zc));
        click(waybill, R.id.tv_submit);
        confirm("是否确认装车已完成？");
        assertToast("装车成功！");
        waitFor(() -> "待卸车".equals(text(waybill, R.id.tv_state_name)));
        assertEquals("19.85吨", text(waybill, R.id.tv_value_zc));
        assertEquals("到达卸车点", text(waybill, R.id.tv_submit));
    }

    // the full transport-node timeline of a signed waybill
    @Test
    public void theTimelineShowsEveryTransportNode() {
        Activity waybill = openWaybill("2024-06-02 05:00:00");
        waitFor(() -> "已完成".equals(text(waybill, R.id.tv_state_name)));
        Activity nodes = opened(waybill.findViewById(R.id.ll_nodes));
        assertEquals(GasInfoWaybillNodeActivity.class, nodes.getClass());
        // The two arrays run in parallel: the i-th node view must show the i-th name, so the
        // timeline's order is checked and not only which names are present.
        int[] states = {R.id.tv_state1, R.id.tv_state2, R.id.tv_state3, R.id.tv_state4, R.id.tv_state5, R.id.tv_state6, R.id.tv_state7};
        String[] names = {"已分配", "已接单", "已到达装车点", "已装车", "已到达卸车点", "已卸车", "已签收"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(names[i], text(nodes, states[i]));
        }
        // The sixth node's detail line carries the recorded unload weight.
        assertEquals("卸车完成，实际卸车19.66吨", text(nodes, R.id.tv_state_info6));
    }

    // the recorded unload weight is corrected on its card
    @Test
    public void theUnloadWeightIsCorrected() {
        Activity waybill = openWaybill("2024-06-10 05:00:00");
        ViewGroup cards = waybill.findViewById(R.id.ll_content);
        waitFor(() -> cards.getChildCount() == 2);
        // The container holds two cards, load first and unload second, so index 1 is the unload
        // card.
        View unload = cards.getChildAt(1);
        assertEquals("19.95吨", text(unload, R.id.tv_value_xc));
        tap(unload.findViewById(R.id.tv_btn));
        View dialog = dialogView(waybill);
        ((EditText) dialog.findViewById(R.id.weightEdit)).setText("19.9");
        tap(dialog.findViewById(R.id.dialog_btn_sure));
        assertToast("修改成功！");
        // The card updates in place after the dialog. Reopening the row below then shows that the
        // server kept 19.9.
        assertEquals("19.9吨", text(unload, R.id.tv_value_xc));

        Activity again = opened(row(home, "2024-06-10 05:00:00"));
        ViewGroup cardsAgain = again.findViewById(R.id.ll_content);
        waitFor(() -> cardsAgain.getChildCount() == 2);
        assertEquals("19.9吨", text(cardsAgain.getChildAt(1), R.id.tv_value_xc));
    }

    // the load slip photo is opened and replaced; the new one is saved at once
    @Test
    public void theLoadSlipPhotoIsReplaced() {
        Activity waybill = openWaybill("2024-06-11 05:00:00");
        ViewGroup cards = waybill.findViewById(R.id.ll_content);
        waitFor(() -> cards.getChildCount() == 2);
        // Tapping the slip image starts the viewer for a result. The viewer is built by hand from
        // that request's intent, and its result is handed back with returnResult.
        IntentForResult request = startedForResult(waybill, cards.getChildAt(0).findViewById(R.id.iv_image_zc));
        Activity viewer = Robolectric.buildActivity(GasPicViewerActivity.class, request.intent).setup().get();
        assertTrue(viewer.findViewById(R.id.changePhoto).isShown());
        choosePhoto(viewer, viewer.findViewById(R.id.changePhoto));
        returnResult(waybill, request, viewer);
        assertToast("修改成功！");
        // the app shows the slip only as an image: the server keeps the new one
        assertNotEquals("files/seed-gas-load-90005.jpg", gasOrder("90005").getAsJsonObject("load").get("imageUrl").getAsString());
    }

    private static JsonObject gasOrder(String id) {
        for (JsonElement gas : server.state().getAsJsonObject("driver").getAsJsonArray("gasOrders")) {
            // Ids are compared as strings, so "90005" must match the stored text exactly.
            if (id.equals(gas.getAsJsonObject().get("id").getAsString())) {
                return gas.getAsJsonObject();
            }
        }
        // A missing id fails the test with the id named rather than returning null.
        throw new AssertionError("no gas waybill " + id);
    }
}
