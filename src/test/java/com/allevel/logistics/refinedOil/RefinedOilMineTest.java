/*
 * Tests the Mine tab and the message centre through their screens, each starting from mine() or
 * home() and following the activities each click starts. Results are checked both on screen and in
 * the server's JSON state, through plan(), user(), lastRoadReportAddress() and server.state(). The
 * password test changes the stored password and puts it back in a finally block, because the user
 * record is shared with every other test. mine() and text(View, int) are static so that other
 * tests can reuse them.
 */
package com.allevel.logistics.refinedOil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.activity.user.FeedbackActivity;
import com.allevel.logistics.refinedOil.activity.user.MessageCenterActivity;
import com.allevel.logistics.refinedOil.activity.user.MessageInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.MessageSysInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.OilReportActivity;
import com.allevel.logistics.refinedOil.activity.user.OilReportInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.OilReportListActivity;
import com.allevel.logistics.refinedOil.activity.user.SetActivity;
import com.allevel.logistics.refinedOil.activity.user.ShareActivity;
import com.allevel.logistics.refinedOil.activity.user.UpdatePwdActivity;
import com.allevel.logistics.refinedOil.activity.user.UserOilCountListActivity;
import com.allevel.logistics.refinedOil.activity.user.UserWorkCountActivity;
import com.allevel.logistics.refinedOil.activity.user.apply.ApplyCarActivity;
import com.allevel.logistics.refinedOil.activity.user.apply.ApplyCarInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.apply.ApplyCarListActivity;
import com.allevel.logistics.refinedOil.activity.user.fault.FaultRepairActivity;
import com.allevel.logistics.refinedOil.activity.user.fault.FaultRepairListActivity;
import com.allevel.logistics.refinedOil.activity.user.road.RoadReportActivity;
import com.allevel.logistics.refinedOil.activity.user.road.RoadReportInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.road.RoadReportListActivity;
import com.allevel.logistics.refinedOil.activity.user.road.RoadSearchActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Mine tab (我的) and the messages: statistics, reports, applications, settings, password, feedback, sharing. */
public class RefinedOilMineTest extends RefinedOilTestBase {

    /**
     * Waiting for the user's name ensures the tab has loaded the user before any entry on it is
     * pressed.
     */
    static MainActivity mine() {
        MainActivity main = home();
        tab(main, MINE);
        waitShows(main, "李强");
        return main;
    }

    // the message centre lists waybill messages and system messages; each opens its detail, a task message its waybill
    @Test
    public void messagesOpenTheirDetails() {
        MainActivity main = home();
        tab(main, RECEIPT);
        // The receipt tab's left title button opens the message centre.
        press(main, R.id.head_left);
        MessageCenterActivity messages = next();
        row(messages, "您有新的配送任务").performClick();
        MessageInfoActivity task = next();
        // The task message's detail names its load point, and its info line opens that waybill.
        waitShows(task, "装货点中石油哈尔滨道里油库");
        click(task, R.id.tv_info);
        WaybillInfoActivity waybill = next();
        waitShows(waybill, "YD2406200011");
        // The message centre stays open under the waybill, so its system tab is switched on the
        // same activity.
        tap(messages, "系统消息");
        row(messages, "安全三交代").performClick();
        MessageSysInfoActivity notice = next();
        waitShows(notice, "卸油前确认静电接地");
        assertEquals("周建国", text(notice, R.id.tv_user));
    }

    // the workload of the month of the last finished waybills counts their loadings
    @Test
    public void workloadOfAMonth() {
        MainActivity main = mine();
        press(main, R.id.ll_gzltj);
        UserWorkCountActivity count = next();
        // The first seven characters give a "YYYY-MM" prefix, and the month part, such as "06", is
        // parsed later as 6.
        String month = plan("PS2406190001").get("orderTime").getAsString().substring(0, 7);
        int loadings = 0;
        // Each of the three finished plans adds one loading if its order time falls in that month,
        // giving the expected trip count.
        for (String projectNo : new String[]{"PS2406190001", "PS2406180001", "PS2406170001"}) {
            loadings += plan(projectNo).get("orderTime").getAsString().startsWith(month) ? 1 : 0;
        }
        click(count, R.id.tv_date);
        // The picker is zero-based from January, so month 6 is chosen with index 5.
        pick(count, Integer.parseInt(month.substring(5)) - 1);
        // loadings is reassigned in the loop, so a final copy is needed for the lambda.
        int expected = loadings;
        waitFor(() -> (expected + "趟").equals(text(count, R.id.tv_fztc)));
        assertEquals(Integer.parseInt(month.substring(5)) + "月", text(count, R.id.tv_date));
        assertTrue(text(count, R.id.tv_hyl).endsWith("吨"));
    }

    // the fuel statistics of this month list today's car with its waybills
    @Test
    public void fuelStatisticsOfThisMonth() {
        MainActivity main = mine();
        press(main, R.id.ll_yltj);
        UserOilCountListActivity oil = next();
        View today = row(oil, "黑A61202");
        // The row's time must be today in yyyy-MM-dd; Locale.US keeps the digits ASCII whatever
        // the device locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(today, R.id.tv_time));
        assertEquals("2", text(today, R.id.tv_v4));
        waitFor(() -> !text(oil, R.id.tv_v3).isEmpty());
    }

    /**
     * Reads a TextView under any view, such as a list row; it throws if the id is missing or is
     * not a TextView.
     */
    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    // a refuelling report with a receipt photo is listed as waiting for review; its detail edits it, keeping its car
    @Test
    public void reportingRefuelling() throws IOException {
        // The picture is prepared first so that the gallery opened below can list
        // fuel-receipt.png.
        RefinedOilWaybillDetailTest.picture("fuel-receipt.png");
        MainActivity main = mine();
        press(main, R.id.ll_jysb);
        OilReportActivity report = next();
        // Waiting for today's car to load first keeps the late default from overwriting the car
        // typed next.
        waitFor(() -> "黑A61201".equals(text(report, R.id.et_car)));
        type(report, R.id.et_car, "黑A61202");
        type(report, R.id.et_value, "210.5");
        GridView receipts = report.findViewById(R.id.grid_view);
        // The first grid cell opens the gallery picker.
        receipts.getChildAt(0).findViewById(R.id.ll_main).performClick();
        MediaActivity picker = next();
        ListView pictures = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        pictures.performItemClick(listRow(pictures, "fuel-receipt.png"), 1, 1);
        // The grid grows from one cell to two once the picked receipt is added.
        waitFor(() -> receipts.getCount() == 2);
        click(report, R.id.tv_submit);
        waitFor(() -> "上报成功!".equals(lastToast()));
        OilReportListActivity list = next();
        // The new report is found by its amount and must wait for review.
        View row = row(list, "210.5");
        assertEquals("待审核", text(row, R.id.tv_state));
        row.performClick();
        OilReportInfoActivity info = next();
        waitFor(() -> "210.5".equals(text(info, R.id.tv_value)));
        click(info, R.id.head_right_text);
        OilReportActivity edit = next();
        assertEquals("210.5", text(edit, R.id.et_value));
        // the edit keeps the report's own car, not the car the driver has today
        waitFor(() -> server.quietFor(300));
        assertEquals("黑A61202", text(edit, R.id.et_car));
        type(edit, R.id.et_value, "215");
        click(edit, R.id.tv_submit);
        // Both conditions are awaited because the edit screen closes only after the server accepts
        // the change.
        waitFor(() -> "上报成功!".equals(lastToast()) && edit.isFinishing());
        OilReportListActivity edited = next();
        assertEquals("待审核", text(row(edited, "215"), R.id.tv_state));
    }

    // a road report is published at the device's position and one at a place found by name, each with the address the
    // map names there; the history lists both as the server stored them, and a report's detail shows its road type
    @Test
    public void roadReports() {
        MainActivity main = mine();
        press(main, R.id.ll_lksb);
        RoadReportActivity road = next();
        waitFor(() -> !text(road, R.id.tv_address).isEmpty());
        String here = text(road, R.id.tv_address);
        // The address comes from the map naming the test device's position.
        assertEquals("黑龙江省哈尔滨市香坊区三环路", here);
        click(road, R.id.iv_search);
        RoadSearchActivity search = next();
        type(search, R.id.et_search, "红旗大街");
        click(search, R.id.tv_search);
        ListView places = search.findViewById(R.id.listView);
        View station = listRow(places, "中石油哈尔滨红旗大街加油站");
        // The click uses the row's real position from getPositionForView, so the list hands back
        // the chosen place; returnResult then delivers it to the report screen.
        places.performItemClick(station, places.getPositionForView(station), 0);
        returnResult(road, search);
        waitFor(() -> "哈尔滨市香坊区红旗大街".equals(text(road, R.id.tv_address)));
        click(road, R.id.tv_lk);
        // Index 2 of the road-type picker is "拥堵", and index 0 of the scope picker is "所有司机".
        pick(road, 2);
        assertEquals("拥堵", text(road, R.id.tv_lk));
        click(road, R.id.tv_fbfw);
        pick(road, 0);
        assertEquals("所有司机", text(road, R.id.tv_fbfw));
        click(road, R.id.tv_submit);
        RoadReportListActivity history = next();
        assertEquals("发布成功！", lastToast());
        // The stored address is read from the server, so the check covers what was sent and not
        // only what the screen shows.
        String there = lastRoadReportAddress();
        assertEquals("哈尔滨市香坊区红旗大街", there);
        row(history, there);
        // publishing moves the map back to the device, whose address the map names again
        waitFor(() -> here.equals(text(road, R.id.tv_address)));
        click(road, R.id.tv_lk);
        pick(road, 1);
        click(road, R.id.tv_fbfw);
        pick(road, 1);
        click(road, R.id.tv_submit);
        // This consumes the list opened by the second publish, so the next next() returns the list
        // opened from the title bar.
        next();
        assertEquals("发布成功！", lastToast());
        // The second report carries the device's address again, because publishing moved the map
        // back to the device.
        assertEquals(here, lastRoadReportAddress());
        // the title bar's history button opens the same list
        click(road, R.id.head_right);
        RoadReportListActivity both = next();
        row(both, here);
        row(both, there).performClick();
        RoadReportInfoActivity info = next();
        waitShows(info, "拥堵");
        assertEquals(there, text(info, R.id.tv_address));
        assertEquals("李强", text(info, R.id.tv_user));
    }

    static String lastRoadReportAddress() {
        JsonArray releases = server.state().getAsJsonObject("refinedOil").getAsJsonArray("releases");
        // The last entry of releases is the newest report; an empty array makes get(-1) throw.
        return releases.get(releases.size() - 1).getAsJsonObject().get("address").getAsString();
    }

    // a fault report for a chosen car and fault type is listed among the driver's reports
    @Test
    public void reportingAVehicleFault() {
        MainActivity main = mine();
        press(main, R.id.ll_gzbx);
        FaultRepairActivity fault = next();
        click(fault, R.id.tv_car);
        // Index 1 picks the second car, 黑A61202, and then the second fault type, 轮胎故障.
        pick(fault, 1);
        assertEquals("黑A61202", text(fault, R.id.tv_car));
        click(fault, R.id.tv_type);
        pick(fault, 1);
        assertEquals("轮胎故障", text(fault, R.id.tv_type));
        type(fault, R.id.et_content, "右后轮胎压偏低");
        click(fault, R.id.tv_submit);
        waitFor(() -> "提交成功！".equals(lastToast()));
        FaultRepairListActivity list = next();
        assertNotNull(find(row(list, "轮胎故障"), "黑A61202"));
    }

    // a vehicle-use application is sent and listed among the driver's applications
    @Test
    public void applyingForAVehicle() {
        MainActivity main = mine();
        press(main, R.id.ll_zycsq);
        ApplyCarActivity apply = next();
        click(apply, R.id.tv_type);
        pick(apply, 1);
        click(apply, R.id.tv_orga);
        pick(apply, 0);
        click(apply, R.id.tv_begin_time);
        // The begin time keeps the wheel's current value, and the end takes that value plus one,
        // so the end falls after the begin.
        pick(apply, wheel(picker(apply)).getValue());
        click(apply, R.id.tv_end_time);
        pick(apply, wheel(picker(apply)).getValue() + 1);
        type(apply, R.id.et_start, "哈尔滨南岗停车场");
        type(apply, R.id.et_end, "大庆石化");
        type(apply, R.id.et_content, "参加安全培训");
        click(apply, R.id.tv_submit);
        waitFor(() -> "提交成功！".equals(lastToast()));
        ApplyCarListActivity list = next();
        row(list, "大庆石化").performClick();
        ApplyCarInfoActivity info = next();
        waitFor(() -> "参加安全培训".equals(text(info, R.id.tv_content)));
        assertEquals("哈尔滨南岗停车场", text(info, R.id.tv_start));
    }

    // settings clear the cache, check the version (up to date), and log out to the login screen
    @Test
    public void settingsClearCacheCheckVersionAndLogOut() {
        MainActivity main = mine();
        press(main, R.id.ll_set);
        SetActivity settings = next();
        click(settings, R.id.ll_clear);
        assertEquals("清除缓存成功！", lastToast());
        // After clearing, the cache size reads "0M".
        assertEquals("0M", text(settings, R.id.tv_file));
        click(settings, R.id.ll_upload);
        waitFor(() -> "已经更新到最新版本".equals(lastToast()));
        click(settings, R.id.tv_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        LoginActivity login = next();
        assertNotNull(login);
    }

    // the password is changed, which signs the user out; the new password logs in
    @Test
    public void changingThePassword() {
        MainActivity main = mine();
        press(main, R.id.ll_set);
        SetActivity settings = next();
        click(settings, R.id.ll_xgmm);
        UpdatePwdActivity pwd = next();
        type(pwd, R.id.et_pwd_o, PASSWORD);
        type(pwd, R.id.et_pwd, "newpass2024");
        type(pwd, R.id.et_repwd, "newpass2024");
        click(pwd, R.id.tv_submit);
        try {
            waitFor(() -> "密码修改成功！".equals(lastToast()));
            LoginActivity login = next();
            type(login, R.id.etPhone, "driver2");
            type(login, R.id.et_pwd, "newpass2024");
            click(login, R.id.tvLogin);
            assertEquals(MainActivity.class, next().getClass());
        } finally {
            // The stored password is restored even on failure, so later logins with PASSWORD still
            // work.
            user("driver2").addProperty("password", PASSWORD);
        }
    }

    // feedback is sent with its length counted
    @Test
    public void sendingFeedback() {
        MainActivity main = mine();
        press(main, R.id.ll_set);
        SetActivity settings = next();
        click(settings, R.id.ll_yjfk);
        FeedbackActivity feedback = next();
        type(feedback, R.id.et_content, "希望增加夜间模式");
        // The counter shows the typed characters out of 500; the eight Chinese characters give
        // "8/500".
        assertEquals("8/500", text(feedback, R.id.tv_length));
        click(feedback, R.id.tv_submit);
        waitFor(() -> "提交成功！".equals(lastToast()));
        assertTrue(feedback.isFinishing());
        // Element 0 holds this text only if the feedbacks array started empty.
        assertEquals("希望增加夜间模式", server.state().getAsJsonObject("refinedOil").getAsJsonArray("feedbacks")
                .get(0).getAsJsonObject().get("content").getAsString());
    }

    // sharing shows the app's QR code
    @Test
    public void sharingShowsTheQrCode() {
        MainActivity main = mine();
        press(main, R.id.ll_set);
        SetActivity settings = next();
        click(settings, R.id.ll_share);
        ShareActivity share = next();
        ImageView code = share.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        // The QR image is drawn as a 250-pixel-wide bitmap once generation ends.
        assertEquals(250, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
    }
}
