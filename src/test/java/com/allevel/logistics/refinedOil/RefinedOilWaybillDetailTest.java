/*
 * Robolectric tests that drive a finished waybill's detail screen the way a user would, then check
 * what each screen shows. The tests open the detail through detail(), reach each follow-on screen
 * with next(), and wait on a toast before checking the detail again. The detail stays open
 * underneath, so its views can be checked once a follow-on screen is done. The photo test writes
 * an image with picture() before the detail opens, so the file is already there when the picker
 * lists the device's pictures.
 */
package com.allevel.logistics.refinedOil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.activity.waybill.AbnormalReportActivity;
import com.allevel.logistics.refinedOil.activity.waybill.CheckLogListActivity;
import com.allevel.logistics.refinedOil.activity.waybill.EvaluateCreateActivity;
import com.allevel.logistics.refinedOil.activity.waybill.OrderNodeListActivity;
import com.allevel.logistics.refinedOil.activity.waybill.ReportInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.ReportListActivity;
import com.allevel.logistics.refinedOil.activity.waybill.UpdateLoadActivity;
import com.allevel.logistics.refinedOil.activity.waybill.ViewPagerActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A waybill's detail (运单详情) and what hangs off it: photos, exception reports, nodes, check logs, weights, evaluation. */
public class RefinedOilWaybillDetailTest extends RefinedOilTestBase {

    /** From the waybill tab, opens the detail of a finished waybill (its row shows the waybill number). */
    static WaybillInfoActivity detail(String waybill) {
        // The waybill number is both the row to click on the home list and the text whose
        // appearance shows that the detail has loaded.
        MainActivity main = home();
        row(main, waybill).performClick();
        WaybillInfoActivity info = next();
        waitShows(info, waybill);
        return info;
    }

    /**
     * Opens the header's right-hand menu and returns the content of the latest popup window that
     * Robolectric recorded for the app. Callers find tv_report or tv_refresh in it, which depends
     * on the click having shown this popup.
     */
    static View menu(WaybillInfoActivity info) {
        click(info, R.id.head_right);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
        return popup.getContentView();
    }

    // the detail shows the waybill's data and, on its second tab, the evaluations
    @Test
    public void detailShowsTheWaybillAndItsEvaluations() {
        WaybillInfoActivity info = detail("YD2406180011");
        assertEquals("0#车用柴油", text(info, R.id.tv_goodsName));
        assertEquals("中石油哈尔滨红旗大街加油站", text(info, R.id.tv_unLoadLocalName));
        assertEquals("黑A61201", text(info, R.id.tv_carNo));
        // Tapping the tab's label switches to the second tab, which loads the evaluations on its
        // own.
        tap(info, "运单评价");
        waitShows(info, "发油速度快，现场秩序好");
    }

    // a detail that the system rebuilds (rotation) loads the waybill again into its restored tabs
    @Test
    public void aRebuiltDetailLoadsAgain() {
        row(home(), "YD2406180011").performClick();
        // Peeking leaves the intent queued, so the next call can take it and start the activity
        // under a controller that the test owns.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<WaybillInfoActivity> detail = Robolectric.buildActivity(WaybillInfoActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        waitShows(detail.get(), "YD2406180011");
        // recreate() destroys and rebuilds the activity. The waits that follow pass only if the
        // rebuilt screen and its restored tab fetch the waybill again.
        detail.recreate();
        waitShows(detail.get(), "YD2406180011");
        tap(detail.get(), "运单评价");
        waitShows(detail.get(), "发油速度快，现场秩序好");
    }

    // a finished waybill without a photo takes one from the device's pictures, and then shows it
    @Test
    public void uploadingAWaybillPhoto() throws IOException {
        // The picture is written before anything opens, so it is among the pictures the picker
        // lists.
        picture("receipt.png");
        WaybillInfoActivity info = detail("YD2406190011");
        // The upload button shows only after the detail has loaded a waybill with no photo.
        waitFor(() -> info.findViewById(R.id.tv_upload).getVisibility() == View.VISIBLE);
        click(info, R.id.tv_upload);
        MediaActivity picker = next();
        ListView pictures = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // listRow finds the picture's row by its name; the click still passes position and id 1 as
        // given.
        pictures.performItemClick(listRow(pictures, "receipt.png"), 1, 1);
        waitFor(() -> "上传成功！".equals(lastToast()));
        waitFor(() -> info.findViewById(R.id.tv_show).getVisibility() == View.VISIBLE);
        // After an upload, the show button replaces the upload button.
        assertEquals(View.GONE, info.findViewById(R.id.tv_upload).getVisibility());
    }

    /**
     * Writes a 120×160 image filled with one opaque colour as a PNG named name in the public
     * Pictures directory. mkdirs creates the directory if it is missing, and its result is
     * ignored. PNG is lossless, so the quality of 100 has no effect. try-with-resources closes the
     * stream even when compress throws.
     */
    static void picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // an exception reported from the detail's menu shows as the waybill's latest report
    @Test
    public void reportingAnException() {
        WaybillInfoActivity info = detail("YD2406190011");
        // This waybill's current latest report is shown before a new one replaces it.
        waitShows(info, "交通拥堵");
        menu(info).findViewById(R.id.tv_report).performClick();
        AbnormalReportActivity report = next();
        GridView types = report.findViewById(R.id.gridview);
        // Picks the fourth type cell, index 3; the final check expects that type's name, 交通事故, on
        // the detail.
        types.performItemClick(types.getChildAt(3), 3, 3);
        type(report, R.id.et_content, "和兴路追尾，等待交警处理");
        // The counter is characters typed out of 100. 和兴路追尾 is 5 characters, the comma 1, and
        // 等待交警处理 6, which gives 12.
        assertEquals("12/100", text(report, R.id.tv_length));
        click(report, R.id.tv_submit);
        waitFor(() -> "异常上报成功!".equals(lastToast()));
        waitFor(() -> "交通事故".equals(text(info, R.id.tv_yd_info)));
    }

    // the reports list opens a report, whose picture opens the picture pager
    @Test
    public void viewingExceptionReports() {
        WaybillInfoActivity info = detail("YD2406180011");
        waitShows(info, "其他");
        click(info, R.id.ll_report_list);
        ReportListActivity reports = next();
        row(reports, "卸油口铅封编号").performClick();
        ReportInfoActivity report = next();
        waitShows(report, "卸油口铅封编号与随车单据不一致");
        assertEquals("其他", text(report, R.id.tv_exceptionType));
        ((ViewGroup) report.findViewById(R.id.ll_img_center)).getChildAt(1).performClick();
        ViewPagerActivity pictures = next();
        ViewPager pager = pictures.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    // the node timeline lists the steps the waybill went through
    @Test
    public void viewingOrderNodes() {
        WaybillInfoActivity info = detail("YD2406180011");
        click(info, R.id.ll_node);
        OrderNodeListActivity nodes = next();
        waitShows(nodes, "回到收车点");
        assertNotNull(find(root(nodes), "已接单"));
    }

    // the check-in log lists the waybill's check-ins
    @Test
    public void viewingCheckLogs() {
        WaybillInfoActivity info = detail("YD2406180011");
        waitShows(info, "回到收车点打卡");
        click(info, R.id.ll_dk_list);
        CheckLogListActivity logs = next();
        assertNotNull(find(row(logs, "到达卸货点打卡"), "围栏内打卡，正常"));
        row(logs, "到达装货点打卡");
    }

    // correcting the loaded weight; the detail shows the new weight once refreshed
    @Test
    public void correctingTheLoadedWeight() {
        WaybillInfoActivity info = detail("YD2406180011");
        waitFor(() -> info.findViewById(R.id.tv_submit_load).getVisibility() == View.VISIBLE);
        click(info, R.id.tv_submit_load);
        UpdateLoadActivity load = next();
        assertEquals("实装量", text(load, R.id.tv_title));
        // The field opens holding the current loaded weight.
        assertEquals("29.95", text(load, R.id.et_content));
        type(load, R.id.et_content, "30.1");
        click(load, R.id.tv_submit_ok);
        waitFor(() -> "修改成功".equals(lastToast()));
        // The toast alone does not change the detail; the menu's refresh reloads it before the new
        // weight is checked.
        menu(info).findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> "30.1".equals(text(info, R.id.tv_actualLoadWg)));
    }

    // the driver rates the load point of a finished waybill; the rating shows on the evaluation tab
    @Test
    public void evaluatingTheLoadPoint() {
        WaybillInfoActivity info = detail("YD2406190011");
        tap(info, "运单评价");
        // Waits for the existing evaluation text, so the tab has loaded before its button is used.
        waitShows(info, "司机按时到库");
        click(info, R.id.tv_btn);
        EvaluateCreateActivity rate = next();
        // find locates a view by its text, and the assertion checks that it is the load-point
        // heading.
        assertEquals("评价装货点", find(root(rate), "评价装货点").getText().toString());
        ((ScaleRatingBar) rate.findViewById(R.id.simpleRatingBar0)).setRating(4);
        ((ScaleRatingBar) rate.findViewById(R.id.simpleRatingBar1)).setRating(5);
        ((ScaleRatingBar) rate.findViewById(R.id.simpleRatingBar2)).setRating(3);
        type(rate, R.id.et_content, "排队时间较长");
        click(rate, R.id.tv_submit);
        waitFor(() -> "评价成功！".equals(lastToast()));
        // The new comment appears on the detail's evaluation tab, which is still open underneath
        // the rating screen.
        waitShows(info, "排队时间较长");
    }
}
