/*
 * UI tests of driver1's me tab and the screens it opens: avatar upload, feedback, the cache and
 * update check in settings, logout, and the two-step password change. Each test logs in through
 * meTab. It then reads or edits the test server's JSON state, either to check what the app sent or
 * to set up the next answer. changePasswordScreen gets past the SMS step by reading the code that
 * the server stored. driver1 returns the live first entry of the server's users array, so writing
 * to it changes what the server answers.
 */
package com.allevel.logistics.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.home.MainActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab of driver1's home, the screens it opens, and the password rule of ChangePwd2. */
public class MeJobsTest extends AppTestBase {

    /** Logs in driver1 and taps the "me" tab. */
    private static MainActivity meTab() {
        MainActivity home = logIn("driver1");
        click(home, R.id.tvTabMe);
        return home;
    }

    // the tab shows the driver's name and the unread-notice badge; a new avatar is uploaded and kept
    @Test
    public void meTabShowsTheDriverAndTakesANewAvatar() throws IOException {
        // The permissions are granted up front so the picker can open straight away. A JPEG is
        // placed in Pictures first so that the picker has something to list.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putPictureOnTheDevice();
        MainActivity home = meTab();
        assertEquals("张伟", text(home, R.id.tvName));
        // The badge is waited for rather than asserted, because it appears only once the tab's
        // unread data has loaded.
        waitFor(() -> home.findViewById(R.id.tv_unread_msg).getVisibility() == View.VISIBLE);
        pickPicture(home, R.id.ivHead);
        waitFor(() -> "上传头像成功！".equals(lastToast()));
        // The server records the new photo as a path under files/, which shows the upload was
        // stored and not only that the toast appeared.
        assertTrue(driver1().get("driverPhotoUrl").getAsString().startsWith("files/"));
    }

    // feedback is sent and the success screen shows
    @Test
    public void feedbackIsSent() {
        click(meTab(), R.id.rlFeedback);
        Activity feedback = next();
        click(feedback, R.id.tvSubmit);
        // An empty submission must be refused with this toast before any content is typed.
        assertEquals("请输入您表反馈的内容", lastToast());
        type(feedback, R.id.etContent, "抢单列表希望能按距离排序");
        click(feedback, R.id.tvSubmit);
        Activity done = next();
        assertEquals(FeedbackSuccessActivity.class, done.getClass());
        assertEquals("提交成功\n请等待我们为您处理", text(done, R.id.tvTips));
        // The feedback array is read at index 0, so this expects no earlier feedback in the server
        // state.
        JsonElement kept = server.state().getAsJsonObject("driver").getAsJsonArray("feedback").get(0);
        assertEquals("抢单列表希望能按距离排序", kept.getAsJsonObject().get("content").getAsString());
    }

    // settings shows the cache size and clears it; checking for updates says the app is current, or offers a newer one
    @Test
    public void settingsClearsTheCacheAndChecksForUpdates() throws IOException {
        File cached = new File(app().getCacheDir(), "pictures.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 * 1024 zero bytes give exactly 300 KB, which the settings screen formats as
            // "300.00KB". After clearing, it shows "0K".
            out.write(new byte[300 * 1024]);
        }
        click(meTab(), R.id.rlSettings);
        Activity settings = next();
        waitFor(() -> "300.00KB".equals(text(settings, R.id.tvCacheSize)));
        click(settings, R.id.rlCleanCache);
        waitFor(() -> "清除缓存成功！".equals(lastToast()));
        waitFor(() -> "0K".equals(text(settings, R.id.tvCacheSize)));
        assertFalse(cached.exists());

        click(settings, R.id.rlCheckUpdate);
        waitFor(() -> "已经更新到最新版本！".equals(lastToast()));
        // Changing the server's version entry under ltp-driver-default between the two checks is
        // what makes the second check open the update dialog instead of the up-to-date toast.
        server.state().getAsJsonObject("driver").getAsJsonObject("appVersions").addProperty("ltp-driver-default", "1.1.0");
        click(settings, R.id.rlCheckUpdate);
        // The reply to the check arrives asynchronously, so getLatestAlertDialog may be null, or
        // not yet showing, until it has been handled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // the password is reset with an SMS code, the app returns to login, and the new password logs in
    @Test
    public void passwordIsResetAndTheNewOneLogsIn() {
        try {
            Activity newPassword = changePasswordScreen();
            // Qw7e9r2t mixes letters and digits, never has a character three times running and has
            // no run of five, so it passes the password rule.
            type(newPassword, R.id.etPwd1, "Qw7e9r2t");
            type(newPassword, R.id.etPwd2, "Qw7e9r2t");
            click(newPassword, R.id.tvNextStep);
            waitFor(() -> "密码修改成功,请重新登录！".equals(lastToast()));
            Activity login = next();
            assertEquals(LoginActivity.class, login.getClass());
            type(login, R.id.etPhone, "driver1");
            type(login, R.id.et_pwd, "Qw7e9r2t");
            click(login, R.id.tvLogin);
            assertEquals(MainActivity.class, next().getClass());
        } finally {
            // Runs whatever the outcome, so that the shared server state again holds PASSWORD for
            // driver1.
            driver1().addProperty("password", PASSWORD);
        }
    }

    // ChangePwd2's rule (CommonUtils.isValidPassword): one kind of character only, a character three times running,
    // or five in sequence are refused before any call; so are two entries that differ
    @Test
    public void weakOrMismatchedPasswordsAreRefused() {
        Activity newPassword = changePasswordScreen();
        // Each entry breaks one part of the rule: all digits, all letters, "111" three times
        // running, and "12345" five in sequence.
        for (String weak : new String[] {"12345678", "abcdefgh", "Qw7e111t", "Qw12345t"}) {
            type(newPassword, R.id.etPwd1, weak);
            type(newPassword, R.id.etPwd2, weak);
            click(newPassword, R.id.tvNextStep);
            // The weak string is passed as the assertion message, so a failure names the password
            // that got through.
            assertEquals(weak, "您输入的密码过于简单，请重新输入", lastToast());
        }
        type(newPassword, R.id.etPwd1, "Qw7e9r2t");
        type(newPassword, R.id.etPwd2, "Qw7e9r2u");
        click(newPassword, R.id.tvNextStep);
        assertEquals(app().getString(R.string.pwd_not_match), lastToast());
        // The stored password is unchanged, which shows that no refused entry reached the server.
        assertEquals(PASSWORD, driver1().get("password").getAsString());
    }

    // logging out (after the confirm step) returns to a fresh login screen, and the next start shows login too
    @Test
    public void logoutReturnsToLogin() {
        click(meTab(), R.id.rlSettings);
        Activity settings = next();
        click(settings, R.id.tvLogout);
        // The logout confirmation is a support-library AlertDialog, so it is taken from
        // ShadowDialog rather than ShadowAlertDialog and accepted with its positive button.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Together these two flags clear the task's back stack, so the logged-out home cannot be
        // reached with the back key.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class, start().getClass());
    }

    /** Settings -> change password -> SMS code for driver1's phone -> the new-password screen. */
    private static Activity changePasswordScreen() {
        click(meTab(), R.id.rlSettings);
        click(next(), R.id.rlChangePwd);
        Activity code = next();
        type(code, R.id.etPhone, "13800000001");
        click(code, R.id.tvGetCode);
        waitFor(() -> "获取验证码成功，请注意查收！".equals(lastToast()));
        // The code is read from the server's pins map under the phone number and FORGET_PWD, so no
        // real SMS is needed.
        type(code, R.id.etCode, server.state().getAsJsonObject("driver").getAsJsonObject("pins").get("13800000001:FORGET_PWD").getAsString());
        click(code, R.id.tvNextStep);
        Activity newPassword = next();
        assertEquals(ChangePwd2Activity.class, newPassword.getClass());
        return newPassword;
    }

    private static JsonObject driver1() {
        // Index 0 must be driver1 in the seeded state. Gson returns the live object, so changes
        // made through it change the server's answers.
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** A photo in the device's Pictures folder, for the picker to list. */
    private static void putPictureOnTheDevice() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.jpg"))) {
            // A blank 400×400 bitmap compressed as a quality-90 JPEG gives the picker a real image
            // file to list.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
