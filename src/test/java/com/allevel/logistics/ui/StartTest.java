package com.allevel.logistics.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.bean.HttpResult;
import com.allevel.logistics.exception.ApiException;
import com.allevel.logistics.http.ErrorSubscriber;
import com.allevel.logistics.http.HttpResultSubscriber;
import com.allevel.logistics.refinedOil.activity.user.BindMobileActivity;
import com.allevel.logistics.refinedOil.activity.user.FaceDetectActivity;
import com.allevel.logistics.ui.home.MainActivity;
import com.allevel.logistics.ui.home.SplashActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.allevel.logistics.utils.PrefsUtils;
import com.allevel.logistics.utils.RegistrationManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start and login jobs and the rules they rest on: the saved user of each businessType, the phone
 * rule, and the codes HttpResultSubscriber handles.
 */
public class StartTest extends AppTestBase {

    private static final Class<?>[] HOMES = {
            MainActivity.class,
            com.allevel.logistics.refinedOil.activity.MainActivity.class,
            com.allevel.logistics.oilDeposit.activity.MainActivity.class,
            com.allevel.logistics.jsSales.activity.MainActivity.class};

    // with no saved login the start opens the login screen
    @Test
    public void freshStartOpensLogin() {
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        assertFalse(login.getIntent().getBooleanExtra("autoLogin", true));
    }

    // a password login opens the home of each businessType (1 after loading its resources); the password is kept
    // nowhere on the phone
    @Test
    public void passwordLoginOpensTheHomeOfEachBusinessType() {
        for (int type = 1; type <= 4; type++) {
            clearAppData();
            Activity login = start();
            type(login, R.id.etPhone, "driver" + type);
            type(login, R.id.et_pwd, PASSWORD);
            click(login, R.id.tvLogin);
            assertEquals(HOMES[type - 1], nextHome());
        }
        assertNull(PrefsUtils.getInstance(app()).getString("password"));
        assertNull(RegistrationManager.INSTANCE.getRegInfo().getPassword());
    }

    // the saved-user round trip: after a login, a restart routes each businessType to its home without the login screen
    @Test
    public void savedLoginRestartsIntoTheHomeOfEachBusinessType() {
        for (int type = 1; type <= 4; type++) {
            clearAppData();
            logIn("driver" + type);
            Robolectric.buildActivity(SplashActivity.class).setup();
            advance(Duration.ofSeconds(1));
            assertEquals(HOMES[type - 1], nextHome());
        }
    }

    // a wrong password is refused with the server's message and nothing opens
    @Test
    public void wrongPasswordIsRefused() {
        Activity login = start();
        type(login, R.id.etPhone, "driver2");
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.tvLogin);
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // SMS code login (the code the server "texts" is read from its state)
    @Test
    public void smsCodeLoginOpensTheHome() {
        Activity login = start();
        click(login, R.id.tvChangeLogin);
        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.tvGetCode);
        waitFor(() -> "获取验证码成功，请注意查收！".equals(lastToast()));
        TextView getCode = login.findViewById(R.id.tvGetCode);
        waitFor(() -> !getCode.isEnabled() && getCode.getText().toString().endsWith("秒"));
        String code = server.state().getAsJsonObject("loginPins").get("13800000001").getAsString();
        type(login, R.id.et_code, code);
        click(login, R.id.tvLogin);
        assertEquals(MainActivity.class, next().getClass());
    }

    // after three failed logins the next failure shows the slider captcha, which closes once slid to the end
    @Test
    public void repeatedFailedLoginsShowTheSliderCaptcha() {
        Activity login = start();
        type(login, R.id.etPhone, "driver3");
        type(login, R.id.et_pwd, "000000");
        for (int i = 0; i < 4; i++) {
            int shown = ShadowToast.shownToastCount();
            click(login, R.id.tvLogin);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(i < 3 ? "账号或密码错误" : "验证失败", lastToast());
        }
        waitFor(() -> login.getFragmentManager().findFragmentByTag("tag") != null);
        DialogFragment captcha = (DialogFragment) login.getFragmentManager().findFragmentByTag("tag");
        assertTrue(captcha.getDialog().isShowing());
        SeekBar slider = (SeekBar) ((ViewGroup) captcha.getDialog().findViewById(R.id.captCha)).getChildAt(0);
        slider.setProgress(slider.getMax());
        waitFor(() -> login.getFragmentManager().findFragmentByTag("tag") == null);
    }

    // when the session expires (the account logs in on another device) the next call sends the app to login
    @Test
    public void expiredSessionSendsTheAppToLogin() throws IOException {
        Activity home = logIn("driver1");
        logInElsewhere("driver1");
        click(home, R.id.tvTabMe);
        waitFor(() -> "请重新登录".equals(lastToast()));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(LoginActivity.class, start().getClass());
    }

    // face login opens face capture (camera and storage granted); the face SDK has no licence here, so no face
    // is ever found and the screen keeps asking for one
    @Test
    public void faceLoginFindsNoFaceWithoutTheSdkLicence() throws ReflectiveOperationException {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity login = start();
        click(login, R.id.tvFaceLogin);
        Activity face = next();
        assertEquals(FaceDetectActivity.class, face.getClass());
        assertTrue(login.isFinishing());
        SurfaceView preview = face.findViewById(R.id.sv_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertEquals("请将脸部移入取景框内", text(face, R.id.tv_tip));
        Field cameraField = FaceDetectActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(face);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals("未检测到人脸，请正对屏幕", text(face, R.id.tv_tip));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // businessType 2 without a bound phone, and the phone rule (ValidateUtil.isMobileNumber: 11 digits from 13-19):
    // the login opens phone binding, which asks a code only for a well-formed number
    @Test
    public void unboundDriverBindsOnlyAWellFormedPhone() {
        JsonObject driver2 = server.state().getAsJsonArray("users").get(1).getAsJsonObject();
        driver2.addProperty("hasMobile", false);
        try {
            Activity bind = logIn("driver2");
            assertEquals(BindMobileActivity.class, bind.getClass());
            for (String wrong : new String[] {"1380000000", "12800000002", "138000000021"}) {
                type(bind, R.id.et_phone, wrong);
                click(bind, R.id.tv_code);
                assertEquals(wrong, "手机号码格式不正确", lastToast());
            }
            type(bind, R.id.et_phone, "13800000002");
            click(bind, R.id.tv_code);
            assertFalse(bind.findViewById(R.id.tv_code).isClickable());
        } finally {
            driver2.addProperty("hasMobile", true);
        }
    }

    // HttpResultSubscriber's kicked code (1, logged in elsewhere; this server never sends it) goes to the error
    // handler, which shows the server-error text, and leaves the session alone
    @Test
    public void kickedCodeIsShownAsAServerError() {
        Throwable[] error = new Throwable[1];
        Observable.just(new HttpResult<String>(1, null, null, "您的账号已在其他设备登录"))
                .subscribe(new HttpResultSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        throw new AssertionError("not a success");
                    }
                }, new ErrorSubscriber<Throwable>() {
                    @Override
                    public void onError(Throwable t) {
                        error[0] = t;
                    }
                });
        assertEquals(1, ((ApiException) error[0]).getCode());
        assertEquals("服务器错误，请稍后再试", lastToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The user leaves the app and clears its data (the saved login goes), so the next start shows the login screen. */
    private static void clearAppData() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens the last session opened are gone
        }
        app().getSharedPreferences("app_prefs", 0).edit().clear().commit();
    }

    /**
     * The class of the next screen the app opens, passing over those the last home opened on its own (permission
     * requests, notices); the login screen counts as a home here.
     */
    private static Class<?> nextHome() {
        List<String> homes = new ArrayList<>();
        for (Class<?> home : HOMES) {
            homes.add(home.getName());
        }
        homes.add(LoginActivity.class.getName());
        waitFor(() -> {
            Intent intent = shadowOf(app()).peekNextStartedActivity();
            while (intent != null && !homes.contains(intent.getComponent().getClassName())) {
                shadowOf(app()).getNextStartedActivity();
                intent = shadowOf(app()).peekNextStartedActivity();
            }
            return intent != null;
        });
        return next().getClass();
    }

    /** Another device logs in with the account: the server gives it a new token. */
    private static void logInElsewhere(String account) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"account\":\"" + account + "\",\"password\":\"" + PASSWORD + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
