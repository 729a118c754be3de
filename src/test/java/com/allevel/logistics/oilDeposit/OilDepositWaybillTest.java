/*
 * Walks driver3's waybills through the server's seeded data. It covers the accept list on the
 * home's first tab, accepting through the timed notice, the waybill tab's filters and search, and
 * the read-only detail with its nodes and handling proofs. It also covers the execution screen,
 * where a load point is proved with a signature and a photo. Rows are found by their date text,
 * and every opened screen is taken with next() in the order the app starts it. The last test sets
 * a position fix, then reads the server's state through provedPoint to check that the proof photo
 * carries it.
 */
package com.allevel.logistics.oilDeposit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.oilDeposit.activity.receipt.ReceiptAlertActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.OrderNodeListActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.ViewPagerActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillConfirmActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoCtrlActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoGoodsListActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillSearchActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillSearchListActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The oil-deposit waybill jobs (businessType 3, driver3): lists, accepting, detail, execution and proofs. */
public class OilDepositWaybillTest extends OilDepositScreens {

    // the home opens on 接单 with the waybills to accept; the bottom bar switches tabs.
    @Test
    public void homeListsWaybillsToAcceptAndSwitchesTabs() {
        MainActivity home = logIn("driver3");
        // The home opens on tab 0 by itself, so this row is looked up without tapping any tab.
        View row = row(home, "2024-06-15 08:30");
        assertEquals("黑A53D21", text(row, R.id.tv_licenseplate));
        assertEquals("待接单", text(row, R.id.tv_state));
        assertEquals("中石油哈尔滨道外油库", text(row, R.id.tv_f));
        assertEquals("中石油哈尔滨学府路加油站", text(row, R.id.tv_x));
        assertEquals("92#车用汽油：20吨", text(row, R.id.tv_hw));
        // ll_btn holds the 接单 button, shown here for a row still waiting to be accepted.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_jiaji).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_btn).getVisibility());

        tab(home, 1);
        assertNotNull(shown(home, R.id.iv_search));
        // After the switch, the accept list's page is off screen, so collect no longer finds its
        // rows.
        assertNull(rowOrNull(home, "2024-06-15 08:30"));
        // The selected tab's label uses home_text_main_p and the others use home_text_main_n.
        assertEquals(home.getResources().getColor(R.color.home_text_main_p), tabText(home, 1).getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.home_text_main_n), tabText(home, 0).getCurrentTextColor());
        tab(home, 0);
        assertNotNull(rowOrNull(home, "2024-06-15 08:30"));
        // iv_search belongs to the waybill tab, which is off screen again.
        assertNull(shown(home, R.id.iv_search));
    }

    // 接单 on a row opens the notice (prefetched at start); 10 s later it confirms, and the home moves to
    // 运单 where the waybill now shows as 待装货.
    @Test
    public void acceptingAWaybillMovesItToTheWaybillTab() {
        MainActivity home = logIn("driver3");
        row(home, "2024-06-15 07:50").findViewById(R.id.tv_btn).performClick();
        ReceiptAlertActivity notice = next();
        assertTrue(text(notice, R.id.tv_content).startsWith("接单须知"));
        // After 9 s the confirm button is still disabled. Two more seconds, 11 s in total, make it
        // enabled, so the unlock falls in between.
        for (int i = 0; i < 9; i++) {
            advance(Duration.ofSeconds(1));
        }
        assertFalse(notice.findViewById(R.id.tv_submit).isEnabled());
        advance(Duration.ofSeconds(1));
        advance(Duration.ofSeconds(1));
        assertTrue(notice.findViewById(R.id.tv_submit).isEnabled());
        assertEquals("我已阅读并确认", text(notice, R.id.tv_submit));
        click(notice, R.id.tv_submit);
        // The notice closes after the accept request, and only then is the toast checked.
        waitFor(notice::isFinishing);
        assertEquals("接单成功", lastToast());

        // The home has moved to 运单, where the same date now finds the accepted waybill with no
        // accept button.
        View row = row(home, "2024-06-15 07:50");
        assertEquals("黑A27K86", text(row, R.id.tv_licenseplate));
        assertEquals("待装货", text(row, R.id.tv_state));
        assertEquals(View.GONE, row.findViewById(R.id.ll_btn).getVisibility());
    }

    // 运单 -> 危货运输 -> 已完成 lists only the finished dangerous-goods waybill.
    @Test
    public void waybillTabFiltersByTypeAndStatus() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        clickText(home, "危货运输");
        clickText(home, "已完成");
        // Rows load after the filter taps, so this waits for at least one, then requires exactly
        // one.
        waitFor(() -> !rows(home).isEmpty());
        List<View> rows = rows(home);
        assertEquals(1, rows.size());
        assertEquals("2024-06-09 07:30", text(rows.get(0), R.id.tv_date));
        assertEquals("已完成", text(rows.get(0), R.id.tv_state));
    }

    // the search form (opened on 普货运输) finds the general-goods waybill unloaded at 松北.
    @Test
    public void searchFindsWaybillsByUnloadPlace() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        // iv_search is on screen only on the waybill tab.
        shown(home, R.id.iv_search).performClick();
        WaybillSearchActivity search = next();
        // Only the unload field is filled, and the other search fields stay empty.
        type(search, R.id.et_unload, "松北");
        click(search, R.id.tv_search);
        WaybillSearchListActivity result = next();
        waitFor(() -> !rows(result).isEmpty());
        List<View> rows = rows(result);
        assertEquals(1, rows.size());
        assertEquals("2024-06-10 08:00", text(rows.get(0), R.id.tv_date));
        assertEquals("黑A61M09", text(rows.get(0), R.id.tv_licenseplate));
    }

    // a waybill waiting for the shipper opens its detail; the node row opens the timeline.
    @Test
    public void openingAWaybillShowsItsDetailAndNodes() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        row(home, "2024-06-12 08:10").performClick();
        WaybillInfoActivity info = next();
        // Detail loads later, so this waits on the waybill code through textOrNone.
        waitFor(() -> "YK202406120001".equals(textOrNone(info, R.id.tv_waybill)));
        assertEquals("JH202406120001", text(info, R.id.tv_planNo));
        assertEquals("黑龙江龙润石化销售有限公司", text(info, R.id.tv_company));
        // The name and phone are separated by a full-width ideographic space, not an ASCII space.
        assertEquals("王磊　13800000003", text(info, R.id.tv_driverName));
        assertEquals("待货主确认", text(info, R.id.tv_state_1));
        assertEquals("已完成", text(info, R.id.tv_state_2));
        // ll_bottom is GONE for a waybill waiting for the shipper, so no action buttons are
        // offered.
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.ll_info)).getChildCount());
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom).getVisibility());

        click(info, R.id.ll_node);
        OrderNodeListActivity nodes = next();
        ViewGroup list = nodes.findViewById(R.id.ll_main);
        // The timeline has five nodes, from 待接单 at index 0 to 已完成 at index 4.
        assertEquals(5, list.getChildCount());
        assertEquals("待接单", text(list.getChildAt(0), R.id.tv_state));
        assertEquals("已完成", text(list.getChildAt(4), R.id.tv_state));
    }

    // 装卸信息 lists each stop with its proofs; a stop's goods and a proof photo open full screen.
    @Test
    public void handlingTabShowsStopsGoodsAndPhotos() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        row(home, "2024-06-12 08:10").performClick();
        WaybillInfoActivity info = next();
        clickText(info, "装卸信息");
        // The handling tab fills in later. The wait requires ll_info to be on screen with all six
        // children before reading it.
        waitFor(() -> shown(info, R.id.ll_info) != null && ((ViewGroup) shown(info, R.id.ll_info)).getChildCount() == 6);
        ViewGroup stops = (ViewGroup) shown(info, R.id.ll_info);
        assertEquals("大庆石化成品油库", text(stops.getChildAt(0), R.id.tv_name));
        assertEquals("哈尔滨龙运物流园", text(stops.getChildAt(2), R.id.tv_name));
        assertEquals("卸货完成凭证", text(stops.getChildAt(3), R.id.tv_name));

        stops.getChildAt(0).findViewById(R.id.ll_goods).performClick();
        WaybillInfoGoodsListActivity goods = next();
        ViewGroup goodsRows = goods.findViewById(R.id.ll_info);
        assertEquals(1, goodsRows.getChildCount());
        assertEquals("道路沥青", text(goodsRows.getChildAt(0), R.id.tv_name));
        assertEquals("28", text(goodsRows.getChildAt(0), R.id.tv_value));
        assertEquals("吨", text(goodsRows.getChildAt(0), R.id.tv_unit));

        ((ViewGroup) stops.getChildAt(3).findViewById(R.id.ll_img_center)).getChildAt(1).performClick();
        // The click was on image index 1 of a proof with three photos, so the pager title reads
        // 2/3.
        ViewPagerActivity photos = next();
        assertEquals("2/3", text(photos, R.id.head_center));
    }

    // a waybill to load opens 运单执行; 装货完成 asks for one of its two load points, then the
    // proof screen takes a signature and a photo and submits; back on 运单执行 one point is left, so 装货完成 opens the
    // proof screen straight away.
    @Test
    public void executingAWaybillProvesALoadPoint() {
        // The fix is set before login, and the test expects it stored as lon 126.6729 and lat
        // 45.7086 on the submitted photo.
        BDLocation fix = new BDLocation();
        fix.setLatitude(45.7086);
        fix.setLongitude(126.6729);
        LocationClient.setTestLocation(fix);
        MainActivity home = logIn("driver3");
        tab(home, 1);
        row(home, "2024-06-14 09:00").performClick();
        WaybillInfoCtrlActivity execute = next();
        // The load names arrive later. Both points come back joined by 、.
        waitFor(() -> !textOrNone(execute, R.id.tv_loadLocalName).isEmpty());
        assertEquals("恒通润滑油仓库、中石油哈尔滨道外油库", text(execute, R.id.tv_loadLocalName));
        assertEquals("装货完成", text(execute, R.id.tv_text));
        assertEquals(View.VISIBLE, execute.findViewById(R.id.tv_fz).getVisibility());

        click(execute, R.id.ll_submit);
        // With two points left, ll_submit opens the hide_point chooser instead of the proof
        // screen.
        assertEquals(View.VISIBLE, execute.findViewById(R.id.hide_point).getVisibility());
        click(execute, R.id.tv_submit);
        // Submitting before choosing a point only shows this toast and keeps the chooser open.
        assertEquals("请选择装货点", lastToast());
        // The ListView creates its two point rows only after layout.
        layOut(execute);
        ListView points = execute.findViewById(R.id.listView);
        assertEquals(2, points.getChildCount());
        points.getChildAt(0).findViewById(R.id.ll_main).performClick();
        click(execute, R.id.tv_submit);
        WaybillConfirmActivity proof = next();
        assertEquals("装货完成凭证", text(proof, R.id.head_center));

        // Submitting checks the signature first and the photo second, so the toasts come in that
        // order.
        click(proof, R.id.tv_btn);
        assertEquals("请上传签字图片", lastToast());
        signature(proof).performClick();
        sign(proof);
        waitFor(() -> signature(proof).getTag() != null);
        // Once a signature is attached, iv_close shows beside it in the same parent.
        assertEquals(View.VISIBLE, ((ViewGroup) signature(proof).getParent()).findViewById(R.id.iv_close).getVisibility());
        click(proof, R.id.tv_btn);
        assertEquals("请上传现场照片", lastToast());

        addPhoto(proof);

        click(proof, R.id.tv_btn);
        waitFor(proof::isFinishing);
        assertEquals("提交成功", lastToast());
        // The photo's position is kept only on the server: point 8121 of waybill YK202406140001
        // stores it as strings.
        JsonObject photo = provedPoint("YK202406140001", "8121").getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals("126.6729", photo.get("lon").getAsString());
        assertEquals("45.7086", photo.get("lat").getAsString());
        // The execution screen refreshes to one point left, so the next ll_submit skips the
        // chooser.
        waitFor(() -> ((ListView) execute.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        click(execute, R.id.ll_submit);
        assertEquals(WaybillConfirmActivity.class, next().getClass());
    }

    /** A point of a waybill in the server's state (where the proof's photo positions are kept; the app shows none). */
    private static JsonObject provedPoint(String orderCode, String pointId) {
        // Finds the waybill by orderCode, then the point by id. It throws an AssertionError if
        // either is missing.
        for (JsonElement waybill : server.state().getAsJsonObject("oilDeposit").getAsJsonArray("waybills")) {
            if (orderCode.equals(waybill.getAsJsonObject().get("orderCode").getAsString())) {
                for (JsonElement point : waybill.getAsJsonObject().getAsJsonArray("points")) {
                    if (pointId.equals(point.getAsJsonObject().get("id").getAsString())) {
                        return point.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no point " + pointId);
    }
}
