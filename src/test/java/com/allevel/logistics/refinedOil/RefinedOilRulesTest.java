/*
 * Collects the refusals that the refined-oil flows depend on: phone binding, search with no
 * matches, splitting combined waybills, taking orders without a location fix, required fields in
 * exception reports and evaluations, and password change rules. Checks made only on the screen
 * assert the toast at once, while checks that need a server answer wait for the toast with
 * waitFor. Where a refusal should leave data untouched, the server state is read afterwards
 * through plan() or user() to confirm that nothing changed.
 */
package com.allevel.logistics.refinedOil;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.activity.receipt.ReceiptInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.BindMobileActivity;
import com.allevel.logistics.refinedOil.activity.user.SetActivity;
import com.allevel.logistics.refinedOil.activity.user.UpdatePwdActivity;
import com.allevel.logistics.refinedOil.activity.waybill.AbnormalReportActivity;
import com.allevel.logistics.refinedOil.activity.waybill.EvaluateCreateActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillSearchActivity;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillSearchListActivity;
import com.baidu.location.LocationClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and refusals the refined-oil jobs rest on. */
public class RefinedOilRulesTest extends RefinedOilTestBase {

    // a malformed number gets no code; a wrong code does not bind
    @Test
    public void bindingNeedsAValidNumberAndTheRightCode() {
        // The missing phone routes the login to the bind screen; the finally block sets hasMobile
        // back to true for other tests.
        user("driver2").addProperty("hasMobile", false);
        try {
            BindMobileActivity bind = logIn("driver2");
            // A seven-digit number is refused on the screen at once, so the toast is asserted
            // without waiting.
            type(bind, R.id.et_phone, "1391234");
            click(bind, R.id.tv_code);
            assertEquals("手机号码格式不正确", lastToast());
            type(bind, R.id.et_phone, "13912340003");
            // No code was requested for this number, so "000000" cannot match and the server
            // refuses it.
            type(bind, R.id.et_code, "000000");
            click(bind, R.id.tv_submit);
            waitFor(() -> "验证码错误".equals(lastToast()));
            assertTrue(!bind.isFinishing());
        } finally {
            user("driver2").addProperty("hasMobile", true);
        }
    }

    // a search that matches nothing shows the empty view
    @Test
    public void searchWithoutMatchesShowsNoData() {
        MainActivity main = home();
        // Waiting for the home's title ensures the title bar is ready before its search button is
        // clicked.
        waitShows(main, "运单任务");
        click(main, R.id.head_right);
        WaybillSearchActivity search = next();
        type(search, R.id.et_car, "黑Z00000");
        click(search, R.id.tv_search);
        WaybillSearchListActivity results = next();
        waitShows(results, "暂无数据");
    }

    // a combined waybill already under way is not split
    @Test
    public void splittingAWaybillUnderWayIsRefused() {
        MainActivity main = home();
        // The row's more button opens the popup that holds the split action.
        row(main, "中石油哈尔滨友谊路加油站").findViewById(R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_split).performClick();
        inDialog(R.id.tv_confirm);
        waitFor(() -> "运单已开始执行，无法拆分".equals(lastToast()));
        // The plan still holds both waybills, so the server refused the split as well as showing
        // the toast.
        assertEquals(2, plan("PS2406200006").getAsJsonArray("waybills").size());
    }

    // a combined waybill found by search is split from the results, which reload with one row per half
    @Test
    public void splittingACombinedWaybillFromTheSearchResults() {
        MainActivity main = home();
        waitShows(main, "运单任务");
        click(main, R.id.head_right);
        WaybillSearchActivity search = next();
        type(search, R.id.et_unload, "南岗中山路");
        click(search, R.id.tv_search);
        WaybillSearchListActivity results = next();
        row(results, "南岗中山路").findViewById(R.id.iv_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_split).performClick();
        inDialog(R.id.tv_confirm);
        waitFor(() -> "拆分成功！".equals(lastToast()));
        // The split succeeds once the 南岗中山路 row no longer also names 松北世茂大道, meaning each half now
        // has its own row.
        waitFor(() -> find(row(results, "南岗中山路"), "松北世茂大道") == null);
    }

    // without a location fix the order detail offers the location settings instead of taking the order
    @Test
    public void noOrderIsTakenWithoutALocationFix() {
        // A null test location is set before the home opens, so no location fix is ever reported.
        LocationClient.setTestLocation(null);
        MainActivity main = home();
        tab(main, RECEIPT);
        row(main, "YD2406200011").performClick();
        ReceiptInfoActivity detail = next();
        waitShows(detail, "无法打卡，定位失败，请开启位置服务");
        assertEquals("前往设置", text(detail, R.id.tv_btn_set));
        click(detail, R.id.tv_submit);
        // Submitting without a fix opens no confirm dialog.
        assertTrue(dialog() == null || !dialog().isShowing());
        // The server still shows the order's first waybill as INIT, so nothing was taken.
        assertEquals("INIT", plan("PS2406200001").getAsJsonArray("waybills").get(0).getAsJsonObject().get("orderStatus").getAsString());
    }

    // an exception report needs a type and a reason; an evaluation needs every score
    @Test
    public void reportsAndEvaluationsNeedTheirFields() {
        MainActivity main = home();
        row(main, "YD2406190011").performClick();
        WaybillInfoActivity info = next();
        waitShows(info, "YD2406190011");
        click(info, R.id.head_right);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_report).performClick();
        AbnormalReportActivity report = next();
        // Validation runs in a fixed order: the type is checked first, and the reason only after a
        // type is chosen.
        click(report, R.id.tv_submit);
        assertEquals("请选择异常类型！", lastToast());
        GridView types = report.findViewById(R.id.gridview);
        types.performItemClick(types.getChildAt(0), 0, 0);
        click(report, R.id.tv_submit);
        assertEquals("请描述异常原因", lastToast());
        // The evaluation button is looked up in the detail's view tree, because it appears only
        // after the tab's content loads.
        tap(info, "运单评价");
        waitFor(() -> shown(root(info), R.id.tv_btn) != null);
        shown(root(info), R.id.tv_btn).performClick();
        EvaluateCreateActivity rate = next();
        click(rate, R.id.tv_submit);
        // An empty evaluation is refused on its first score, and the screen stays open.
        assertEquals("综合印象请打分", lastToast());
        assertTrue(!rate.isFinishing());
    }

    // a wrong current password is refused by the server, a short new one by the screen
    @Test
    public void passwordChangeRules() {
        MainActivity main = home();
        tab(main, MINE);
        press(main, R.id.ll_set);
        SetActivity settings = next();
        click(settings, R.id.ll_xgmm);
        UpdatePwdActivity pwd = next();
        type(pwd, R.id.et_pwd_o, "wrong-pass");
        type(pwd, R.id.et_pwd, "newpass2024");
        type(pwd, R.id.et_repwd, "newpass2024");
        click(pwd, R.id.tv_submit);
        // The wrong current password is refused by the server, so the toast is awaited.
        waitFor(() -> "原密码错误".equals(lastToast()));
        type(pwd, R.id.et_pwd_o, PASSWORD);
        type(pwd, R.id.et_pwd, "short");
        type(pwd, R.id.et_repwd, "short");
        click(pwd, R.id.tv_submit);
        // "short" has 5 characters, under the minimum of 8, so the screen refuses it before any
        // request and the toast can be asserted at once.
        assertEquals("密码位数在8-18位", lastToast());
        // Neither refusal changed the stored password.
        assertEquals(PASSWORD, user("driver2").get("password").getAsString());
    }
}
