package com.allevel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.home.MainActivity;
import com.allevel.logistics.ui.home.SplashActivity;
import com.allevel.logistics.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and login jobs: C1-C4, C6, C35, and the rules they rest on. */
public class StartTest extends AppTestBase {

    private static final Class<?>[] HOMES = {
            MainActivity.class,
            com.allevel.logistics.refinedOil.activity.MainActivity.class,
            com.allevel.logistics.oilDeposit.activity.MainActivity.class,
            com.allevel.logistics.jsSales.activity.MainActivity.class};

    // C1 (fresh start), C2 (driver4)
    @Test
    public void freshStartOpensLoginAndLoginOpensTheSalesHome() {
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.etPhone, "driver4");
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tvLogin);
        Activity home = next();
        assertEquals(com.allevel.logistics.jsSales.activity.MainActivity.class, home.getClass());
    }

    // C2: a password login opens the home of each businessType (1 after loading its resources)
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
    }

    // C1 + the saved-user round trip: after a login, a restart routes each businessType to its home without the login screen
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

    // C2 rule: a wrong password is refused with the server's message and leaves auto-login off
    @Test
    public void wrongPasswordIsRefused() {
        Activity login = start();
        type(login, R.id.etPhone, "driver2");
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.tvLogin);
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertEquals(LoginActivity.class, start().getClass());
    }

    // C3, C4: SMS code login (the code the server "texts" is read from its state)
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

    // C6: after three failed logins the next failure shows the slider captcha
    @Test
    public void repeatedFailedLoginsShowTheSliderCaptcha() {
        Activity login = start();
        type(login, R.id.etPhone, "driver3");
        type(login, R.id.et_pwd, "000000");
        for (int i = 0; i < 4; i++) {
            click(login, R.id.tvLogin);
            int attempt = i;
            waitFor(() -> attempt < 3 ? "账号或密码错误".equals(lastToast()) : "验证失败".equals(lastToast()));
        }
        waitFor(() -> login.getFragmentManager().findFragmentByTag("tag") != null);
        assertTrue(login.getFragmentManager().findFragmentByTag("tag").isAdded());
    }

    // C35: when the session expires (the account logs in on another device) the next call sends the app to login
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
