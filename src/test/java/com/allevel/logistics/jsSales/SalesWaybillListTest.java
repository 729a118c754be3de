/*
 * Tests the waybill tab of driver4's sales home: the driver and escort lists, the status and
 * plan-date filters, plate search, accepting from a row, and departing. Each filter is checked by
 * waiting for the exact list of waybill numbers in order, not just a count, so both filtering and
 * sort order are covered. Only laid-out rows count, through column and rows. The departure test
 * sets a test location on LocationClient, and noPosition clears it after every test. It also reads
 * the server's JSON state to check the position stored with the departure.
 */
package com.allevel.logistics.jsSales;

import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.MainActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillExecuteActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillSearchListActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The waybill tab of the sales home: lists, filters, search, accept and departure. */
public class SalesWaybillListTest extends SalesTestBase {

    @After
    public void noPosition() {
        // Runs after every test, failed ones too, so no later test starts with a position already
        // set.
        LocationClient.setTestLocation(null);
    }

    @Test
    public void theDriverAndEscortPagesListTheUsersWaybillsNewestFirst() {
        MainActivity home = home();
        View waybills = tab(home, 0);
        // The eight numbers appear in descending date order; the all-dates check below waits for
        // the same count of 8.
        assertEquals(Arrays.asList("YD202406120001", "YD202406110003", "YD202406110001", "YD202406100002",
                "YD202406100001", "YD202406090002", "YD202406090001", "YD202406080001"), column(page(waybills), R.id.tv_number));
        View row = row(page(waybills), "YD202406100002");
        assertTrue(texts(row).containsAll(Arrays.asList("2024-06-10", "苏L3C902", "库检异常", "中石化镇江谏壁油库", "0#车用柴油 31.0吨")));

        tap(waybills, "押运员");
        // The escort page replaces the list after a load, so the test waits for exactly its two
        // numbers.
        until(() -> column(page(waybills), R.id.tv_number).equals(Arrays.asList("YD202406120005", "YD202406070003")));
        // An escort never accepts: the waiting waybill shows no accept button.
        assertEquals(View.GONE, row(page(waybills), "YD202406120005").findViewById(R.id.tv_btn).getVisibility());
    }

    @Test
    public void aStatusPickShowsOnlyTheWaybillsInIt() {
        View list = page(tab(home(), 0));
        // The status panel must be opened first so its grid has laid-out entries for pick to find.
        list.findViewById(R.id.ll_state).performClick();
        pick(list, R.id.gridview, "库检异常");
        until(() -> column(list, R.id.tv_number).equals(Arrays.asList("YD202406100002")));
        assertEquals("库检异常", text(list, R.id.tv_state));
        // After a pick the panel closes and the header shows the chosen state.
        assertEquals(View.GONE, list.findViewById(R.id.ll_hide).getVisibility());
    }

    @Test
    public void aPlanDateShowsThatDaysWaybillsAndAllDatesShowsAllAgain() {
        View list = page(tab(home(), 0));
        list.findViewById(R.id.ll_time).performClick();
        // The wheels get 2024, 6 and 10 as shown on them; the list and header then show only that
        // day.
        pickDate(2024, 6, 10);
        until(() -> column(list, R.id.tv_number).equals(Arrays.asList("YD202406100002", "YD202406100001")));
        assertEquals("2024-06-10", text(list, R.id.tv_time));

        list.findViewById(R.id.ll_time).performClick();
        // The picker's cancel button reads 全部日期 and clears the date filter, so all eight rows
        // return and the header falls back to its label.
        cancelPicker("全部日期");
        until(() -> rows(list).size() == 8);
        assertEquals("计划日期", text(list, R.id.tv_time));
    }

    @Test
    public void searchFindsTheWaybillsOfAPlate() {
        View waybills = tab(home(), 0);
        // The tab's top-right button opens the search screen; the typed plate is sent by the
        // header's text button.
        WaybillSearchListActivity search = open(waybills.findViewById(R.id.head_right));
        type(search, R.id.et_search, "苏L3C902");
        click(search, R.id.head_right_text);
        View content = search.findViewById(android.R.id.content);
        until(() -> column(content, R.id.tv_number).equals(Arrays.asList("YD202406100002", "YD202406090001")));
    }

    @Test
    public void acceptingFromTheListMovesTheWaybillToAccepted() {
        View list = page(tab(home(), 0));
        View row = row(list, "YD202406120001");
        assertEquals("待接单", text(row, R.id.tv_state));
        row.findViewById(R.id.tv_btn).performClick();
        confirm("您确认要接单吗？");
        toast("接单成功");
        until(() -> texts(row(list, "YD202406120001")).contains("已接单"));
        assertEquals(View.GONE, row(list, "YD202406120001").findViewById(R.id.tv_btn).getVisibility());
    }

    // the position the app tracks once permissions are granted goes with the departure
    @Test
    public void departingAnAcceptedWaybillOpensItsDetailsAsDeparted() {
        BDLocation here = new BDLocation();
        here.setLatitude(32.1181);
        here.setLongitude(118.9012);
        // The location is set before login, so the tracking that starts once permissions are
        // granted reports these coordinates.
        LocationClient.setTestLocation(here);
        View list = page(tab(home(), 0));

        WaybillExecuteActivity execute = open(row(list, "YD202406110003"));
        until(() -> "YD202406110003".equals(text(execute, R.id.waybill)));
        assertEquals("发车", text(execute, R.id.tv_text));
        execute.findViewById(R.id.ll_submit).performClick();
        confirm("确认进行发车？");
        toast("操作成功");
        // After departing, the execute screen opens the detail and finishes itself.
        WaybillInfoActivity info = next();
        until(() -> "已发车".equals(text(info, R.id.tv_state_1)));
        assertTrue(execute.isFinishing());

        // The last point of the track stored in the server state for waybill id 5002 must carry
        // the test coordinates, within 1e-9.
        JsonArray track = waybill("5002").getAsJsonArray("track");
        JsonObject point = track.get(track.size() - 1).getAsJsonObject();
        assertEquals(32.1181, point.get("latitude").getAsDouble(), 1e-9);
        assertEquals(118.9012, point.get("longitude").getAsDouble(), 1e-9);
    }

    private static JsonObject waybill(String id) {
        // The server state keeps waybills under sales.waybills; ids are compared as strings, and
        // no match fails the test.
        for (com.google.gson.JsonElement each : server.state().getAsJsonObject("sales").getAsJsonArray("waybills")) {
            if (id.equals(each.getAsJsonObject().get("id").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        throw new AssertionError("no waybill " + id);
    }
}
