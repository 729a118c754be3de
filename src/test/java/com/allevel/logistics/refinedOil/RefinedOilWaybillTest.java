/*
 * Robolectric tests of the waybill tab on the refined-oil home. Each test starts from home(),
 * finds waybill rows by number or by place through the base class's row helpers, and acts on them
 * through clicks, popup menus, dialogs and picker screens. Results are checked on screen and, for
 * departure, return and splitting, in the fake server's state JSON. choosePoint chains the confirm
 * dialog, the point list and the result hand-back that both departure and return need; waybillsOf
 * reads the waybill numbers a plan has stored.
 */
package com.allevel.logistics.refinedOil;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.activity.waybill.AlertPointActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoCtrlActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillSearchActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillSearchListActivity;

import com.google.gson.JsonElement;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The waybill tab (运单任务): browsing by status, merge mode, search, opening and splitting, departure and return. */
public class RefinedOilWaybillTest extends RefinedOilTestBase {

    // the tab lists the driver's waybills under the server's status tabs; another tab shows only its status
    @Test
    public void waybillTabListsWaybillsByStatusTab() {
        MainActivity main = home();
        waitShows(main, "运单任务");
        // The default tab lists every status, so a pending row shows here with its status text.
        View all = row(main, "YD2406200031");
        assertNotNull(find(all, "待执行"));
        tap(main, "已完成");
        assertNotNull(find(row(main, "YD2406180011"), "已收车"));
        // After switching tabs, the shown list holds no pending status anywhere.
        assertNull(find(list(root(main)), "待执行"));
    }

    // merge mode hides the status tabs, shows 补货, and a tap marks a row instead of opening it
    @Test
    public void mergeModeMarksRowsInsteadOfOpeningThem() {
        MainActivity main = home();
        View row = row(main, "YD2406200031");
        // head_left toggles merge mode, and its label flips between 合并 and 取消.
        click(main, R.id.head_left);
        assertEquals("取消", text(main, R.id.head_left));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bh).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.magic_indicator).getVisibility());
        row.performClick();
        waitFor(() -> true);
        // In merge mode a row tap must start nothing; peekNextStartedActivity checks the queue
        // without emptying it.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        click(main, R.id.head_left);
        assertEquals("合并", text(main, R.id.head_left));
        assertEquals(View.GONE, main.findViewById(R.id.ll_bh).getVisibility());
    }

    // 发车 from a chosen departure point, then 收车 at a chosen return point
    @Test
    public void departFromAPointThenReturnToOne() {
        MainActivity main = home();
        // Waits for the list to load before the submit button is driven.
        row(main, "YD2406200031");
        choosePoint(main, "发车", "哈尔滨道里油库停车场");
        choosePoint(main, "收车", "哈尔滨南岗停车场");
        // After the return, the submit button must read 发车 again; waitAdvancing moves the clock in
        // case the label changes in delayed work.
        waitAdvancing(() -> "发车".equals(text(main, R.id.tv_submit)));
        // The chosen return point must reach the server: the first driver's lastReturn holds
        // pointId P002.
        assertEquals("P002", server.state().getAsJsonObject("refinedOil").getAsJsonArray("drivers").get(0).getAsJsonObject()
                .getAsJsonObject("lastReturn").get("pointId").getAsString());
    }

    private void choosePoint(MainActivity main, String button, String point) {
        // The submit button must first read the given label, so one helper serves both 发车 and 收车.
        // The confirm dialog must name that action before it is accepted.
        waitAdvancing(() -> button.equals(text(main, R.id.tv_submit)));
        click(main, R.id.tv_submit);
        assertNotNull(find(dialog().getWindow().getDecorView(), "确认进行" + button));
        inDialog(R.id.tv_confirm);
        AlertPointActivity alert = next();
        ListView points = alert.findViewById(R.id.listView);
        // Clicks the row's ll_main and submits. AlertPointActivity's result is then handed to main
        // by hand, because nothing delivers it in this environment.
        listRow(points, point).findViewById(R.id.ll_main).performClick();
        click(alert, R.id.tv_submit);
        returnResult(main, alert);
    }

    // search by unload place and state opens the results with only the matching waybill
    @Test
    public void searchByUnloadPlaceAndState() {
        MainActivity main = home();
        waitShows(main, "运单任务");
        click(main, R.id.head_right);
        WaybillSearchActivity search = next();
        type(search, R.id.et_unload, "红旗大街");
        click(search, R.id.tv_state);
        // pick sets the state wheel's value to 4, which the field must then show as 已收车.
        pick(search, 4);
        assertEquals("已收车", text(search, R.id.tv_state));
        click(search, R.id.tv_search);
        WaybillSearchListActivity results = next();
        row(results, "YD2406180011");
        // Only one waybill row may match both filters.
        assertEquals(1, rows(results));
    }

    // a waybill to execute opens the execution screen, a returned one its detail
    @Test
    public void openingAWaybillGoesByItsState() {
        MainActivity main = home();
        // A pending waybill opens the execution screen. It is finished before the returned waybill
        // is opened.
        row(main, "YD2406200031").performClick();
        WaybillInfoCtrlActivity ctrl = next();
        waitShows(ctrl, "执行运单");
        assertNotNull(find(root(ctrl), "中石油哈尔滨群力第五大道加油站"));
        ctrl.finish();
        row(main, "YD2406180011").performClick();
        WaybillInfoActivity info = next();
        waitShows(info, "YD2406180011");
    }

    // splitting a combined waybill leaves one row per unload point
    @Test
    public void splittingACombinedWaybill() {
        MainActivity main = home();
        // The combined row is found by the name of one of its unload stations.
        View combined = row(main, "中石油哈尔滨松北世茂大道加油站");
        combined.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Split is reached through the row's more-menu popup and then a confirm dialog.
        popup.getContentView().findViewById(R.id.tv_split).performClick();
        inDialog(R.id.tv_confirm);
        waitFor(() -> "拆分成功！".equals(lastToast()));
        // After the split, each new waybill number has its own row showing its own station.
        assertNotNull(find(row(main, "YD2406200041"), "松北世茂大道"));
        assertNotNull(find(row(main, "YD2406200042"), "南岗中山路"));
    }

    // the receipt tab splits a combined plan too; its list reloads with one row per half, as the server stores them
    @Test
    public void splittingACombinedPlanFromTheReceiptTab() {
        MainActivity main = home();
        tab(main, RECEIPT);
        row(main, "红旗大街加油站").findViewById(R.id.iv_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_split).performClick();
        inDialog(R.id.tv_confirm);
        waitFor(() -> "拆分成功！".equals(lastToast()));
        // Waits for the plan row to lose its second station, since the list reloads after the
        // toast.
        waitFor(() -> find(row(main, "红旗大街加油站"), "哈平路") == null);
        assertNotNull(row(main, "哈平路加油站"));
        // The server must store one waybill per plan, with the split half under the projectNo that
        // has -2 appended.
        assertEquals("[YD2406200021]", waybillsOf("PS2406200002"));
        assertEquals("[YD2406200022]", waybillsOf("PS2406200002-2"));
    }

    /**
     * Collects a plan's waybill numbers in stored order and formats them as a list string, such as
     * [YD2406200021]. A missing plan makes plan() return null and this method throw.
     */
    private static String waybillsOf(String projectNo) {
        List<String> waybills = new ArrayList<>();
        for (JsonElement waybill : plan(projectNo).getAsJsonArray("waybills")) {
            waybills.add(waybill.getAsJsonObject().get("waybill").getAsString());
        }
        return waybills.toString();
    }
}
