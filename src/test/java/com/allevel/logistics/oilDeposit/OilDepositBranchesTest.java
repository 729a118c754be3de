package com.allevel.logistics.oilDeposit;

import android.app.AlertDialog;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.http.ServerSetting;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.oilDeposit.activity.receipt.ReceiptAlertActivity;
import com.allevel.logistics.oilDeposit.activity.user.SetActivity;
import com.allevel.logistics.oilDeposit.activity.user.UpdatePwdActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillSearchActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillSearchListActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillConfirmActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoCtrlActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, refusals and other branches the oil-deposit jobs rest on (driver3). */
public class OilDepositBranchesTest extends OilDepositScreens {

    // when the server cannot be reached the waybill tab shows the network error; 重试 then loads the status tabs.
    @Test
    public void failedConnectShowsTheNetworkErrorAndRetryLoads() {
        MainActivity home = logIn("driver3");
        String address = System.getProperty(ServerSetting.PROPERTY);
        // Set after login, so only loads made from here on fail.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        try {
            tab(home, 1);
            // The tab's load fails, and the network error view appears.
            waitFor(() -> shown(home, R.id.tv_err) != null);
        } finally {
            System.setProperty(ServerSetting.PROPERTY, address);
        }
        // The retry runs only after the address is back, so this time it loads the status tabs and
        // the error view goes.
        clickText(home, "网络连接失败，点击重试");
        waitFor(() -> findText(home, "待卸货") != null);
        assertNull(shown(home, R.id.tv_err));
    }

    // a waybill to accept opens its detail with the accept bar; accepting there closes the detail.
    @Test
    public void acceptingFromTheDetailClosesIt() {
        MainActivity home = logIn("driver3");
        row(home, "2024-06-15 07:50").performClick();
        WaybillInfoActivity info = next();
        waitFor(() -> "YK202406150002".equals(textOrNone(info, R.id.tv_waybill)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_bottom).getVisibility());
        click(info, R.id.tv_submit);
        ReceiptAlertActivity notice = next();
        // Eleven one-second steps carry the notice past its 10 s wait, so its button closes it.
        for (int i = 0; i < 11; i++) {
            advance(Duration.ofSeconds(1));
        }
        click(notice, R.id.tv_submit);
        waitFor(info::isFinishing);
        assertEquals("接单成功", lastToast());
    }

    // at the last unload point: the proof moves the waybill to 待货主确认 and 运单执行 gives way to its detail.
    @Test
    public void provingTheLastUnloadPointOpensTheDetail() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        clickText(home, "危货运输");
        row(home, "2024-06-13 07:40").performClick();
        WaybillInfoCtrlActivity execute = next();
        // The execute screen loads its data first; the button text shows it has arrived and is at
        // the last unload point.
        waitFor(() -> "卸货完成".equals(textOrNone(execute, R.id.tv_text)));
        click(execute, R.id.ll_submit);
        WaybillConfirmActivity proof = next();
        assertEquals("卸货完成凭证", text(proof, R.id.head_center));
        signature(proof).performClick();
        sign(proof);
        // The signature view's tag is set once the signing is done, which the proof needs before
        // it can be sent.
        waitFor(() -> signature(proof).getTag() != null);
        addPhoto(proof);
        click(proof, R.id.tv_btn);

        WaybillInfoActivity info = next();
        // Opening the detail finishes the execute screen.
        assertTrue(execute.isFinishing());
        waitFor(() -> "待货主确认".equals(textOrNone(info, R.id.tv_state_1)));
        assertEquals("YK202406130002", text(info, R.id.tv_waybill));
    }

    // the form refuses an empty old password, a new one outside 8-18 characters and a repeat that differs; the
    // server refuses a wrong old password, and the driver stays logged in.
    @Test
    public void passwordChangeRefusesBadInput() {
        MainActivity home = logIn("driver3");
        tab(home, 2);
        click(home, R.id.ll_xgmm);
        UpdatePwdActivity change = next();
        // The checks run in order: an empty old password is refused before anything else is looked
        // at.
        click(change, R.id.tv_submit);
        assertEquals("原密码不能为空", lastToast());
        type(change, R.id.et_pwd_o, PASSWORD);
        // The value is 7 characters, one below the minimum of 8.
        type(change, R.id.et_pwd, "short7x");
        click(change, R.id.tv_submit);
        assertEquals("密码位数在8-18位", lastToast());
        type(change, R.id.et_pwd, "newpass88");
        // The repeat differs only in its last character.
        type(change, R.id.et_repwd, "newpass89");
        click(change, R.id.tv_submit);
        assertEquals("新密码两次输入不一致", lastToast());

        // With the form valid, only the server can refuse the wrong old password, so the test
        // waits for its answer.
        type(change, R.id.et_pwd_o, "wrong-old");
        type(change, R.id.et_repwd, "newpass88");
        click(change, R.id.tv_submit);
        waitFor(() -> "原密码错误".equals(lastToast()));
        // No activity was started, so the refusal did not lead to login.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    // a search that matches nothing shows the empty view.
    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        shown(home, R.id.iv_search).performClick();
        WaybillSearchActivity search = next();
        // A plate that no fixture waybill has.
        type(search, R.id.et_car, "黑Z99999");
        click(search, R.id.tv_search);
        WaybillSearchListActivity result = next();
        waitFor(() -> findText(result, "暂无数据") != null);
        assertTrue(rows(result).isEmpty());
    }

    // back does not close the accept notice before its 10 s are up.
    @Test
    public void acceptNoticeIgnoresBackUntilRead() {
        MainActivity home = logIn("driver3");
        row(home, "2024-06-15 08:30").findViewById(R.id.tv_btn).performClick();
        ReceiptAlertActivity notice = next();
        // Pressed at once, back is ignored.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        for (int i = 0; i < 11; i++) {
            advance(Duration.ofSeconds(1));
        }
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
    }

    // when the server says the login has expired, the app says so and opens login.
    @Test
    public void expiredLoginLogsOut() {
        MainActivity home = logIn("driver3");
        // Changing driver3's token in the server state makes the server's next answer report the
        // login as expired.
        OilDepositMineTest.driver3().addProperty("token", "expired");
        tab(home, 1);
        // The tab's load gets that answer, which opens login and shows the toast.
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals("登录已失效，请重新登录", lastToast());
    }

    // a newer version on the server is offered at the start (the home checks 0.1 s in), and 设置 marks it.
    @Test
    public void newerVersionIsOffered() {
        JsonObject version = server.state().getAsJsonObject("oilDeposit").getAsJsonObject("appVersion");
        version.addProperty("version", "1.0.1");
        try {
            MainActivity home = logIn("driver3");
            // The 200 ms step passes the check the home makes 0.1 s in, so the offer dialog can
            // appear.
            advance(Duration.ofMillis(200));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 1.0.1", shadowOf(offer).getTitle().toString());
            offer.dismiss();

            tab(home, 2);
            click(home, R.id.ll_set);
            SetActivity settings = next();
            waitFor(() -> "发现新版本".equals(text(settings, R.id.tv_version)));
            assertEquals(View.VISIBLE, settings.findViewById(R.id.v_red).getVisibility());
        } finally {
            // Put back even on failure, so other tests see the server's normal version.
            version.addProperty("version", "1.0.0");
        }
    }

    // a refresh that comes before the waybill has loaded (here the load failed) reloads the screen instead of crashing.
    @Test
    public void refreshBeforeTheWaybillLoadedReloads() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        clickText(home, "危货运输");
        View waybill = row(home, "2024-06-13 07:40");
        String address = System.getProperty(ServerSetting.PROPERTY);
        // Set only after the row is found, so just the detail's own load fails.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        WaybillInfoCtrlActivity execute;
        try {
            waybill.performClick();
            execute = next();
            waitFor(() -> shown(execute, R.id.tv_err) != null);
        } finally {
            System.setProperty(ServerSetting.PROPERTY, address);
        }
        // The refresh arrives before any waybill has loaded; with the address back, it reloads the
        // screen until the unload button text shows.
        app().sendBroadcast(new Intent("BROADCAST_REFRESH_INFO"));
        waitFor(() -> "卸货完成".equals(textOrNone(execute, R.id.tv_text)));
    }
}
