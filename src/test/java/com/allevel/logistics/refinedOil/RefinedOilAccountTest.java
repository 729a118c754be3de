/*
 * Drives the refined-oil account flows through the real screens against the in-process server
 * whose JSON state is read and changed through server.state() and user(). The tests cover phone
 * binding after login, the home refreshing the user, the update offer, the face-capture entry and
 * the self-check entry. Some tests change a shared server record before acting, and those restore
 * it in a finally block so later tests see the original values.
 */
package com.allevel.logistics.refinedOil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.AlertFaceActivity;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.activity.user.BindMobileActivity;
import com.allevel.logistics.refinedOil.activity.user.FaceDetectActivity;
import com.allevel.logistics.refinedOil.check.activity.SelfCheckingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account around the refined-oil home: binding a phone, the home's start-up work, the update prompt, face entry, the self-check entry. */
public class RefinedOilAccountTest extends RefinedOilTestBase {

    // a user without a bound phone binds one with an SMS code after login, then reaches the home
    @Test
    public void bindingAPhoneAfterLogin() {
        // With hasMobile false on the stored user, logIn lands on BindMobileActivity rather than
        // the home.
        user("driver2").addProperty("hasMobile", false);
        BindMobileActivity bind = logIn("driver2");
        type(bind, R.id.et_phone, "13912340002");
        click(bind, R.id.tv_code);
        // The code button turns into a countdown ending in "s" only after the request succeeds, so
        // the code read from server state below exists by then.
        waitFor(() -> text(bind, R.id.tv_code).endsWith("s"));
        // The issued code is taken from the server's smsCodes map, keyed by purpose and number as
        // "BIND:" plus the phone, instead of from an SMS.
        JsonObject codes = server.state().getAsJsonObject("refinedOil").getAsJsonObject("smsCodes");
        type(bind, R.id.et_code, codes.get("BIND:13912340002").getAsString());
        click(bind, R.id.tv_submit);
        waitFor(() -> "绑定成功！".equals(lastToast()));
        assertEquals(MainActivity.class, next().getClass());
        // Binding is checked on the server's own record as well as by the screen reached.
        assertEquals("13912340002", user("driver2").get("phone").getAsString());
        assertTrue(user("driver2").get("hasMobile").getAsBoolean());
    }

    // the home refreshes the user from the server as it opens (the Mine tab shows the refreshed name)
    @Test
    public void homeRefreshesTheUser() {
        Activity login = start();
        type(login, R.id.etPhone, "driver2");
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tvLogin);
        // The wait stops once the home is started but before it is built, so the name changed next
        // can only reach the Mine tab through the home's own refresh and not through the login
        // reply.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        user("driver2").addProperty("username", "李强（一队）");
        try {
            MainActivity main = next();
            tab(main, MINE);
            waitShows(main, "李强（一队）");
        } finally {
            // The name is restored even on failure because the user record is shared with other
            // tests.
            user("driver2").addProperty("username", "李强");
        }
    }

    // a second after the home opens, with permissions granted, a newer version on the server is offered
    @Test
    public void newerVersionIsOffered() {
        JsonObject version = server.state().getAsJsonObject("refinedOil").getAsJsonObject("appVersion");
        // A server version above the app's makes the home offer an update; the finally block
        // resets it to 1.0.0.
        version.addProperty("appVersion", "1.1.0");
        try {
            home();
            // The offer appears only after a delay, so the test polls for a showing AlertDialog
            // instead of checking at once.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowOf(offer).getMessage().toString().contains("新增自动打卡提醒"));
            assertEquals("立即升级", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        } finally {
            version.addProperty("appVersion", "1.0.0");
        }
    }

    // the face-entry tip leads to the face capture, where the unlicensed face SDK finds no face and nothing is enrolled
    @Test
    public void faceEntryEndsAtTheLicenceRefusal() {
        logIn("driver2");
        AlertFaceActivity tip = next();
        click(tip, R.id.tv_submit);
        FaceDetectActivity detect = next();
        // getIntExtra falls back to 0 when the extra is missing, so expecting 1 also shows that
        // the tip passed the type on.
        assertEquals(1, detect.getIntent().getIntExtra("type", 0));
        SurfaceView preview = detect.findViewById(R.id.sv_preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The surface callbacks are fired by hand so that the activity's surfaceCreated work runs.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals("请将脸部移入取景框内", text(detect, R.id.tv_tip));
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame sized width × height × 3 / 2 matches a YUV 4:2:0 preview (640×480 gives
        // 460800 bytes), so the frame is accepted as input and simply contains no face.
        detect.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        assertEquals("未检测到人脸，请正对屏幕", text(detect, R.id.tv_tip));
        // With no face, no further screen is started and the server still has no face token for
        // the user.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue(!user("driver2").get("hasFaceToken").getAsBoolean());
    }

    // 事务 opens the self-check screen of the check part; the 自检 tab shows the check part's lists
    @Test
    public void openingTheSelfCheck() {
        MainActivity main = home();
        press(main, R.id.ll_check);
        // getNextStartedActivity consumes the intent, unlike the peek used elsewhere, so the
        // started screen is checked by class name and its "0" type extra.
        Intent check = shadowOf(app()).getNextStartedActivity();
        assertEquals(SelfCheckingActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("0", check.getStringExtra("type"));
        tab(main, CHECK);
        // The tab's title and its "已完成" list show the check part's screen embedded in the home.
        assertEquals("自检", ((android.widget.TextView) shown(root(main), R.id.head_center)).getText().toString());
        waitShows(main, "已完成");
    }
}
