/*
 * Checks the rules the sales screens enforce: blank input is refused before anything is sent, an
 * empty status shows the empty view, the server refuses an accept for a waybill that is already
 * taken, password changes are validated, an up-to-date app says so, and an exception report needs
 * a reason and allows at most three removable photos. Some tests change the shared server's state
 * directly (the waybill() and user() helpers find records by id or account) to set up a conflict
 * or to check that nothing changed.
 */
package com.allevel.logistics.jsSales;

import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.MainActivity;
import com.allevel.logistics.jsSales.activity.user.FeedbackActivity;
import com.allevel.logistics.jsSales.activity.user.SetActivity;
import com.allevel.logistics.jsSales.activity.user.UpdatePwdActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillExceptionCreateActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillSearchListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the sales jobs rest on: refused input, refused steps, empty lists, limits. */
public class SalesRulesTest extends SalesTestBase {

    @Test
    public void blankInputIsRefusedBeforeAnythingIsSent() {
        MainActivity home = home();
        WaybillSearchListActivity search = open(tab(home, 0).findViewById(R.id.head_right));
        // Text made only of spaces counts as blank and is refused with a toast.
        type(search, R.id.et_search, "   ");
        click(search, R.id.head_right_text);
        assertEquals("请输入搜索关键字", lastToast());

        FeedbackActivity feedback = open(tab(home, 3).findViewById(R.id.ll_feedback));
        click(feedback, R.id.tv_submit);
        assertEquals("提交反馈内容不能为空", lastToast());
        // The refused feedback screen stays open, so what the user typed is not lost.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aStatusWithNoWaybillsShowsTheEmptyView() {
        View list = page(tab(home(), 0));
        list.findViewById(R.id.ll_state).performClick();
        // This status has no seeded waybills, so the list must show the empty view and no rows.
        pick(list, R.id.gridview, "站检通过");
        until(() -> texts(list).contains("暂无数据"));
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void acceptingAWaybillThatWasTakenMeanwhileIsRefused() {
        View list = page(tab(home(), 0));
        View row = row(list, "YD202406120001");
        // The waybill is marked as taken on the server after the list has loaded, so the app still
        // offers the accept button and only the server can refuse it.
        waybill("5001").addProperty("orderStatus", "TAKE_ORDER");
        row.findViewById(R.id.tv_btn).performClick();
        confirm("您确认要接单吗？");
        toast("运单当前状态为已接单，不能接单");
    }

    @Test
    public void aNewPasswordMustBe8To18AndTypedTwiceAndTheOldOneMustBeRight() {
        SetActivity settings = open(tab(home(), 3).findViewById(R.id.ll_set));
        UpdatePwdActivity change = open(settings.findViewById(R.id.ll_pwd));
        type(change, R.id.et_pwd_o, PASSWORD);
        // Six characters are below the 8-character minimum, so the length check fires first.
        type(change, R.id.et_pwd, "short1");
        type(change, R.id.et_repwd, "short1");
        click(change, R.id.tv_submit);
        assertEquals("密码位数在8-18位", lastToast());

        type(change, R.id.et_pwd, "tanker2024");
        // With a valid length, the two new entries now differ.
        type(change, R.id.et_repwd, "tanker2025");
        click(change, R.id.tv_submit);
        assertEquals("新密码两次输入不一致", lastToast());

        // et_repwd now matches the earlier "tanker2024" in et_pwd, so the wrong old password is
        // the only thing left to refuse, and the server refuses it.
        type(change, R.id.et_pwd_o, "654321");
        type(change, R.id.et_repwd, "tanker2024");
        click(change, R.id.tv_submit);
        toast("原密码错误");
        // After the refusal no screen opens and the server still holds the original password.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertEquals(PASSWORD, user("driver4").get("password").getAsString());
    }

    @Test
    public void anUpToDateAppSaysSoOnACheck() {
        SetActivity settings = open(tab(home(), 3).findViewById(R.id.ll_set));
        click(settings, R.id.ll_upload);
        toast("已经更新到最新版本");
        // When the app is current, the red dot stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.v_red).getVisibility());
    }

    @Test
    public void anExceptionReportTakesAReasonAndAtMostThreePhotosThatCanBeRemoved() throws IOException {
        File picture = picture();
        WaybillInfoActivity info = open(row(page(tab(home(), 0)), "YD202406110001"));
        until(() -> "YD202406110001".equals(text(info, R.id.waybill)));
        // head_right opens a menu in a window of its own; the report entry is found in the top
        // window by its text.
        info.findViewById(R.id.head_right).performClick();
        until(() -> true);
        WaybillExceptionCreateActivity report = open(find(topWindow(), "异常上报"));

        // A submit with no reason is refused before any photo is involved.
        click(report, R.id.tv_submit);
        assertEquals("请输入运单异常原因", lastToast());

        addPhoto(report, picture);
        addPhoto(report, picture);
        addPhoto(report, picture);
        // Both values go into one string so a failure shows them together: three photos, and the
        // add cell is gone.
        assertEquals("photos, add cell", "3, false", photos(report) + ", " + canAdd(report));

        cell(report, 0).findViewById(R.id.iv_close).performClick();
        // Removing a photo asks for confirmation first; once confirmed, the grid shows two photos
        // and the add cell again.
        confirm("确认删除该图片");
        until(() -> photos(report) == 2 && canAdd(report));
    }

    /** How many photo cells (with a remove button) the report's grid shows. */
    private static int photos(WaybillExceptionCreateActivity report) {
        ViewGroup grid = report.findViewById(R.id.grid_view);
        int photos = 0;
        // Only photo cells show the remove button, so counting visible iv_close views leaves out
        // the add cell.
        for (int i = 0; i < grid.getChildCount(); i++) {
            photos += grid.getChildAt(i).findViewById(R.id.iv_close).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return photos;
    }

    /** Whether the report's grid still has the add-photo cell. */
    private static boolean canAdd(WaybillExceptionCreateActivity report) {
        // Any child beyond the photo cells is the add cell, so a grid with more children than
        // photos can still add one.
        return ((ViewGroup) report.findViewById(R.id.grid_view)).getChildCount() > photos(report);
    }

    private static JsonObject waybill(String id) {
        for (com.google.gson.JsonElement each : server.state().getAsJsonObject("sales").getAsJsonArray("waybills")) {
            if (id.equals(each.getAsJsonObject().get("id").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        // An unknown id fails the test at once, instead of handing back null to the caller.
        throw new AssertionError("no waybill " + id);
    }

    private static JsonObject user(String account) {
        for (com.google.gson.JsonElement each : server.state().getAsJsonArray("users")) {
            if (account.equals(each.getAsJsonObject().get("account").getAsString())) {
                return each.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + account);
    }
}
