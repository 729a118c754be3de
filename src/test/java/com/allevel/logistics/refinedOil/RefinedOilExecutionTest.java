/*
 * Covers the refined-oil order work end to end: taking orders from the receipt tab, stepping one
 * waybill through every execution status, showing an unload point's fence on the Baidu map, and
 * the automatic clock-in fired by a location update. Each test starts from home() and follows the
 * activities that each click starts, with next(). Server answers are awaited with waitFor on a
 * toast, a label or an overlay count. label() reads the execution button so that the status loop
 * can wait for each step in turn.
 */
package com.allevel.logistics.refinedOil;

import android.view.View;
import android.widget.PopupWindow;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.activity.receipt.ReceiptInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.AlertPointActivity;
import com.allevel.logistics.refinedOil.activity.waybill.MapInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoCtrlActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Taking orders (接单) and carrying them out (运单执行): status steps, the fence map and the automatic clock-in. */
public class RefinedOilExecutionTest extends RefinedOilTestBase {

    // an order is taken from the receipt list's button and another from its detail; both leave the list and wait to be executed
    @Test
    public void takingOrdersFromTheReceiptTab() {
        MainActivity main = home();
        tab(main, RECEIPT);
        // The row's own button takes the order after a confirm dialog, without opening the detail.
        row(main, "YD2406200011").findViewById(R.id.tv_btn).performClick();
        assertNotNull(find(dialog().getWindow().getDecorView(), "确定立即接单吗？"));
        inDialog(R.id.tv_confirm);
        waitFor(() -> "接单成功！".equals(lastToast()));
        // The second order is found by its station name and taken from its detail, which asks for
        // confirmation of the waybill data first.
        row(main, "中石油哈尔滨哈平路加油站").performClick();
        ReceiptInfoActivity detail = next();
        waitShows(detail, "接单前请先确认运单信息无误");
        assertEquals("0#车用柴油", text(detail, R.id.tv_goodsName));
        click(detail, R.id.tv_submit);
        inDialog(R.id.tv_confirm);
        // The detail closes itself once the order is taken, so the toast is checked after it
        // finishes.
        waitFor(detail::isFinishing);
        assertEquals("接单成功！", lastToast());
        tab(main, WAYBILL);
        // The waybill tab is refreshed so that both new orders show as waiting to be executed.
        tap(main, "刷新");
        assertNotNull(find(row(main, "YD2406200011"), "待执行"));
        assertNotNull(find(row(main, "中石油哈尔滨哈平路加油站"), "待执行"));
    }

    // a waybill is executed from a departure point through every step until it is finished
    @Test
    public void executingAWaybillStepByStep() {
        MainActivity main = home();
        row(main, "YD2406200031").performClick();
        WaybillInfoCtrlActivity ctrl = next();
        // Each label must show before its click, so a skipped or reordered status makes the wait
        // time out.
        String[] steps = {"执行运单", "到达装货点", "开始装货", "离开装货点", "到达卸货点", "开始卸货", "离开卸货点"};
        for (String step : steps) {
            waitFor(() -> step.equals(label(ctrl)));
            click(ctrl, R.id.ll_submit);
            inDialog(R.id.tv_confirm);
            // Only the first step asks for a departure point; returnResult hands the chosen point
            // back to the control screen.
            if (step.equals("执行运单")) {
                AlertPointActivity points = next();
                assertEquals("发车点", text(points, R.id.tv_title));
                listRow(points.findViewById(R.id.listView), "哈尔滨道里油库停车场").findViewById(R.id.ll_main).performClick();
                click(points, R.id.tv_submit);
                returnResult(ctrl, points);
            }
        }
        // After the last step the control screen opens the read-only detail and finishes, and the
        // detail shows the chosen departure point.
        WaybillInfoActivity done = next();
        waitFor(ctrl::isFinishing);
        waitShows(done, "卸货完成，离开卸货点");
        assertEquals("哈尔滨道里油库停车场", text(done, R.id.tv_point_start));
    }

    /** The execution button's label (its two parts). */
    private static String label(WaybillInfoCtrlActivity ctrl) {
        View second = ctrl.findViewById(R.id.tv_text2);
        // An empty label is returned while ll_submit is absent, so a polling waitFor keeps waiting
        // instead of failing; tv_text2 is appended only while visible.
        return ctrl.findViewById(R.id.ll_submit) == null ? "" : text(ctrl, R.id.tv_text1)
                + (second.getVisibility() == View.VISIBLE ? text(ctrl, R.id.tv_text2) : "");
    }

    // away from the unload point it heads to, 查看围栏 shows that point's fence and the car on a map
    @Test
    public void viewingTheFenceOnAMap() {
        MainActivity main = home();
        row(main, "中石油哈尔滨友谊路加油站").performClick();
        WaybillInfoCtrlActivity ctrl = next();
        waitShows(ctrl, "请在围栏内打卡");
        tap(ctrl, "查看围栏");
        MapInfoActivity map = next();
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // The map is ready once it holds three overlays; the first is taken as the fence circle,
        // with a radius of 300 and its centre latitude within 1e-6 of 45.747.
        waitFor(() -> baidu.getOverlays().size() == 3);
        CircleOptions fence = (CircleOptions) baidu.getOverlays().get(0).getOptions();
        assertEquals(300, fence.getRadius());
        assertEquals(45.747, fence.getCenter().latitude, 1e-6);
    }

    // inside the fence of the load point it heads to, the periodic update clocks the driver in; the popup opens the waybill at its next step
    @Test
    public void autoClockInAtTheLoadPoint() {
        BDLocation atTheDepot = new BDLocation();
        atTheDepot.setLatitude(45.712);
        atTheDepot.setLongitude(126.694);
        // The test location is set before the home opens, so the first location reports fall
        // inside the load point's fence.
        LocationClient.setTestLocation(atTheDepot);
        home();
        // Moving the clock on 30 seconds lets the periodic update run and clock the driver in.
        advance(Duration.ofSeconds(30));
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals("已到达装货点【中石油哈尔滨香坊油库】，自动打卡成功",
                ((android.widget.TextView) popup.getContentView().findViewById(R.id.tv_info)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_btn).performClick();
        WaybillInfoCtrlActivity ctrl = next();
        // The popup's waybill already offers "开始装货", so the clock-in moved the waybill past
        // arriving at the load point.
        waitFor(() -> "开始装货".equals(label(ctrl)));
    }
}
