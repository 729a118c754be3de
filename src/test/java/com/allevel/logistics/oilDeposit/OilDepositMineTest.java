/*
 * Tests driver3's 我的 tab: the shared app code image, the settings screen's version, cache size and
 * clearing, the update check, logging out and changing the password. Some tests change state that
 * outlives them. The cache test writes its own file before logging in, and the password test puts
 * the server account's password back in a finally block. driver3() finds that account in the
 * server's users array.
 */
package com.allevel.logistics.oilDeposit;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.oilDeposit.base.AppConstants;
import com.allevel.logistics.oilDeposit.activity.user.SetActivity;
import com.allevel.logistics.oilDeposit.activity.user.ShareActivity;
import com.allevel.logistics.oilDeposit.activity.user.UpdatePwdActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The oil-deposit 我的 jobs (driver3): the tab, password, share, settings, update check and log-out. */
public class OilDepositMineTest extends OilDepositScreens {

    // 我的 shows the driver; 分享 shows the app's code, and a long press saves it.
    @Test
    public void mineTabShowsTheDriverAndSharesTheApp() {
        MainActivity home = logIn("driver3");
        tab(home, 2);
        assertEquals("王磊", text(home, R.id.tv_name));

        click(home, R.id.ll_share);
        ShareActivity share = next();
        // The code image arrives later, so this waits until the ImageView holds a BitmapDrawable
        // before reading its 210 px width.
        waitFor(() -> ((android.widget.ImageView) share.findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals(210, ((BitmapDrawable) ((android.widget.ImageView) share.findViewById(R.id.iv_code)).getDrawable()).getBitmap().getWidth());
        // Laying the screen out gives the image a size before the long press that saves it.
        layOut(share);
        share.findViewById(R.id.iv_code).performLongClick();
        assertEquals("图片保存成功", lastToast());
    }

    // 设置 shows the version and the cache size; clearing empties the cache; 检查更新 finds nothing newer.
    @Test
    public void settingsShowVersionClearTheCacheAndCheckForAnUpdate() throws IOException {
        // Writes 3 × 1024 × 1024 = 3,145,728 zero bytes into the cache folder before login, so
        // settings reports a size that starts with "3".
        File cached = new File(AppConstants.CACHE_PATH, "kept.bin");
        // mkdirs creates the cache folder in case it does not exist yet on a fresh test device.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        MainActivity home = logIn("driver3");
        tab(home, 2);
        click(home, R.id.ll_set);
        SetActivity settings = next();
        assertEquals("v1.0.0", text(settings, R.id.tv_version));
        // Only the leading "3" is checked, so any decimals or unit suffix pass. The message
        // argument prints the actual text when the check fails.
        assertTrue(text(settings, R.id.tv_file), text(settings, R.id.tv_file).startsWith("3"));

        click(settings, R.id.ll_clear);
        assertEquals("清除缓存成功！", lastToast());
        assertEquals("0M", text(settings, R.id.tv_file));
        assertFalse(cached.exists());

        click(settings, R.id.ll_upload);
        // The update answer arrives later, so this waits for the toast. v_red staying GONE means
        // no update badge is shown.
        waitFor(() -> "已经更新到最新版本".equals(lastToast()));
        assertEquals(View.GONE, settings.findViewById(R.id.v_red).getVisibility());
    }

    // 退出登录, confirmed, opens login, and the app's start stays there.
    @Test
    public void loggingOutOpensLoginAndTheStartStaysThere() {
        MainActivity home = logIn("driver3");
        tab(home, 2);
        click(home, R.id.ll_set);
        SetActivity settings = next();
        click(settings, R.id.tv_out);
        // Robolectric keeps the most recently shown AlertDialog, which here is the log-out
        // confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, next().getClass());
        // Login replaces the home rather than opening on top of it, so the home must be finishing.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, start().getClass());
    }

    // a new password logs the driver out; the new password then logs in.
    @Test
    public void changingThePasswordLogsOutAndTheNewOneLogsIn() {
        // The finally block runs even when an assertion fails, so later tests that log in with
        // PASSWORD are not left facing newpass88.
        try {
            MainActivity home = logIn("driver3");
            tab(home, 2);
            click(home, R.id.ll_xgmm);
            UpdatePwdActivity change = next();
            // Field order is old password, new password, then the new password repeated.
            type(change, R.id.et_pwd_o, PASSWORD);
            type(change, R.id.et_pwd, "newpass88");
            type(change, R.id.et_repwd, "newpass88");
            click(change, R.id.tv_submit);
            Activity login = next();
            assertEquals(LoginActivity.class, login.getClass());
            assertEquals("密码修改成功！", lastToast());

            type(login, R.id.etPhone, "driver3");
            type(login, R.id.et_pwd, "newpass88");
            click(login, R.id.tvLogin);
            assertEquals(MainActivity.class, next().getClass());
        } finally {
            // Gson's getAsJsonArray and getAsJsonObject return the stored elements themselves, so
            // writing to this object changes the server's state directly.
            driver3().addProperty("password", PASSWORD);
        }
    }

    /** driver3 in the server's state. */
    static JsonObject driver3() {
        // Scans the users array by account name. If none matches, it throws an AssertionError so
        // the test fails with a clear message rather than a null pointer.
        for (JsonElement user : server.state().getAsJsonArray("users")) {
            if ("driver3".equals(user.getAsJsonObject().get("account").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no driver3");
    }
}
