/*
 * Checks the violations tab (index 1) and the alarms tab (index 2) against the records seeded on
 * the replacement server. Each test reaches its tab through home() and tab(), waits with until()
 * for the server's rows to show, and then either narrows the list by tapping a header of ll_main
 * and picking a value or opens a row's detail screen. Lists are compared as whole ordered columns,
 * so an extra, missing or reordered row fails the test.
 */
package com.allevel.logistics.jsSales;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.alarm.AlarmInfoActivity;
import com.allevel.logistics.jsSales.activity.alarm.AlarmSearchListActivity;
import com.allevel.logistics.jsSales.activity.violation.ViolationInfoActivity;
import com.allevel.logistics.jsSales.activity.violation.ViolationSearchListActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.ViewPagerActivity;
import com.baidu.mapapi.map.TextureMapView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The violations tab (depot and station check records) and the alarms tab. */
public class SalesChecksAndAlarmsTest extends SalesTestBase {

    @Test
    public void checkRecordsListByCheckAndNarrowByTypeAndStatus() {
        View violations = tab(home(), 1);
        View depot = page(violations);
        // Waiting on the row count keeps the assertions below from reading a list that is still
        // loading; the depot page has six seeded records.
        until(() -> rows(depot).size() == 6);
        // Each fault name is followed by a space, so two faults give exactly this text, trailing
        // space included.
        assertEquals("证照异常 车辆异常 ", text(row(depot, "YD202406100002"), R.id.tv_info));
        ((ViewGroup) depot.findViewById(R.id.ll_main)).getChildAt(1).performClick();
        // Index 1 of the header row opens the choices that pick() selects from; only the record
        // with that fault is left.
        pick(depot, R.id.gridview, "证照异常");
        until(() -> column(depot, R.id.tv_number).equals(Arrays.asList("YD202406100002")));

        // page() is read again after the tap, so that station refers to the page now shown and not
        // to the depot page held above.
        tap(violations, "站检");
        View station = page(violations);
        until(() -> rows(station).size() == 3);
        ((ViewGroup) station.findViewById(R.id.ll_main)).getChildAt(2).performClick();
        // Index 2 of the station header opens the status choices.
        pick(station, R.id.gridview, "未整改");
        until(() -> column(station, R.id.tv_number).equals(Arrays.asList("YD202406090002")));
        // The header also shows the status that was picked, not only the narrowed list.
        assertTrue(texts(station.findViewById(R.id.ll_main)).contains("未整改"));
    }

    @Test
    public void searchFindsTheCheckRecordsOfAPlate() {
        // head_right on the tab opens the search screen.
        ViolationSearchListActivity search = open(tab(home(), 1).findViewById(R.id.head_right));
        type(search, R.id.et_search, "苏A7H365");
        click(search, R.id.head_right_text);
        // Comparing against a one-item list fails if the search returns any other record along
        // with the expected one.
        until(() -> column(search.findViewById(android.R.id.content), R.id.tv_number).equals(Arrays.asList("YD202406100001")));
    }

    @Test
    public void aCheckRecordShowsItsFaultsTeamAndRectificationLog() {
        View depot = page(tab(home(), 1));
        ViolationInfoActivity record = open(row(depot, "YD202406100002"));
        // Waiting on the record number first makes sure the detail has arrived before the other
        // fields are read.
        until(() -> "YD202406100002".equals(text(record, R.id.tv_number)));
        assertEquals("2024-06-10", text(record, R.id.tv_date));
        // containsAll leaves the order of the tags open; only the presence of both faults is
        // checked.
        assertTrue(texts(record.findViewById(R.id.tag_cloud_view)).containsAll(Arrays.asList("证照异常", "车辆异常")));
        assertEquals("重型罐式货车/1", text(record, R.id.tv_center));
        assertEquals("镇江运输二队", text(record, R.id.tv_company));
        assertEquals("赵敏", text(record, R.id.tv_rectificationPeople));
        // The first child of ll_logs is the log entry whose text and photos are checked.
        View log = ((ViewGroup) record.findViewById(R.id.ll_logs)).getChildAt(0);
        assertEquals("库检不合格：危险货物运输证件过期，静电接地线夹头松动，禁止装油，请整改", text(log, R.id.tv_desc));
        ViewGroup photos = log.findViewById(R.id.ll_img);
        // Opening from the second photo cell makes the viewer start at picture 2 of 2, as its
        // header shows.
        ViewPagerActivity viewer = open(((ViewGroup) photos.getChildAt(1)).getChildAt(0));
        assertEquals("2/2", text(viewer, R.id.head_center));
    }

    @Test
    public void alarmsListNewestFirstAndNarrowByType() {
        View alarms = tab(home(), 2);
        // Newest first means the same plate appears twice at the top; the whole column is
        // compared, so order matters.
        until(() -> column(alarms, R.id.tv_car).equals(Arrays.asList("苏A7H365", "苏A7H365", "苏A5K821", "苏A2M107")));
        assertEquals(Arrays.asList("线路偏移", "停车超时42分钟", "停车超时35分钟", "线路偏移"), column(alarms, R.id.tv_state));
        // The first two rows carry different states and must show different colours: the first
        // row's state in one colour, the second's in the other.
        assertEquals(Color.parseColor("#FF8A00"), ((android.widget.TextView) rows(alarms).get(0).findViewById(R.id.tv_state)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FD1F29"), ((android.widget.TextView) rows(alarms).get(1).findViewById(R.id.tv_state)).getCurrentTextColor());

        ((ViewGroup) alarms.findViewById(R.id.ll_main)).getChildAt(1).performClick();
        pick(alarms, R.id.gridview, "停车超时");
        // Both parking alarms remain, and their order is still newest first.
        until(() -> column(alarms, R.id.tv_state).equals(Arrays.asList("停车超时42分钟", "停车超时35分钟")));
    }

    @Test
    public void searchFindsTheAlarmsOfAPlate() {
        AlarmSearchListActivity search = open(tab(home(), 2).findViewById(R.id.head_right));
        type(search, R.id.et_search, "苏A2M107");
        click(search, R.id.head_right_text);
        // Only the alarm of the searched plate may appear.
        until(() -> column(search.findViewById(android.R.id.content), R.id.tv_car).equals(Arrays.asList("苏A2M107")));
    }

    @Test
    public void aParkingAlarmShowsWhereAndHowLongOnTheMap() {
        View alarms = tab(home(), 2);
        // The row is found by its state text, which singles out the alarm with the longer parking
        // time.
        AlarmInfoActivity alarm = open(row(alarms, "停车超时42分钟"));
        until(() -> "苏A7H365".equals(text(alarm, R.id.carNo)));
        assertEquals("停车超时42分钟", text(alarm, R.id.head_center));
        assertEquals("赵敏", text(alarm, R.id.driverName));
        // This alarm type shows ll_type2 and hides ll_type1; the parking place and the duration
        // fields are inside the visible one.
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll_type2).getVisibility());
        assertEquals(View.GONE, alarm.findViewById(R.id.ll_type1).getVisibility());
        assertEquals("南京市江宁区秣陵街道将军大道服务区", text(alarm, R.id.tv_tcwz));
        assertEquals("42分钟", text(alarm, R.id.tv_num));
        // The depot, the parking place and the station.
        until(() -> alarm.findViewById(R.id.bmapView) != null
                && ((TextureMapView) alarm.findViewById(R.id.bmapView)).getMap().getOverlays().size() >= 3);
    }
}
