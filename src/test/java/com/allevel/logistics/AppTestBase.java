/*
 * Starts one replacement server per test class, points the app at it through system properties,
 * and then drives the app with Robolectric from the splash screen onward. Tests chain start(),
 * next() and logIn() to move from screen to screen. Every wait idles the main looper and sleeps in
 * real time in between, because server answers arrive on other threads. After each test, the base
 * waits for the server to go quiet and restarts the RxJava schedulers, so nothing from one test
 * lands in the next. The static server is shared by all tests of a subclass, so any state a test
 * changes on it carries over unless that test puts it back.
 */
package com.allevel.logistics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.http.ServerSetting;
import com.allevel.logistics.ui.home.SplashActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it runs for a user, from SplashActivity, against the replacement server that this class starts on a free
 * port of 127.0.0.1 (the one setting points the app at it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Every seeded user's password (stubs/server/data.json). */
    protected static final String PASSWORD = "123456";

    /**
     * Set in startServer before the first test of a subclass and stopped after its last one, so
     * every test in between talks to the same server and sees its changes.
     */
    protected static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take any free port; url() and the two port getters then report
        // what it actually bound.
        server = ReplacementServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        // The chat and position sockets get ports of their own, passed under separate keys built
        // from the same property name.
        System.setProperty(ServerSetting.PROPERTY + ".port.2000", String.valueOf(server.chatPort()));
        System.setProperty(ServerSetting.PROPERTY + ".port.8348", String.valueOf(server.positionPort()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lets the calls still under way when a test ends come back before the next test logs in again: a new login ends
     * the session they carry, and their "login expired" answer would log the next test's user out.
     */
    @After
    public void letCallsUnderWayEnd() throws InterruptedException {
        // The 5 s cap ends the wait even if the server never stays quiet for 300 ms, so a busy
        // server slows the suite but cannot hang it; the loop polls every 20 ms.
        long end = System.currentTimeMillis() + 5_000;
        while (!server.quietFor(300) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /**
     * Stops the timers a test left running (the code countdowns' Observable.interval): a tick after the test would post
     * into the next test's main looper and lay out a screen of the app that is gone.
     */
    @After
    public void stopTimers() {
        // Shutting down drops the pending periodic tasks, and start brings the standard pools back
        // up; without the restart, the next test would find them stopped.
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** A device has an Android id; Robolectric's has none until it is given one. */
    @Before
    public void giveTheDeviceAnId() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c1d9e8a4036");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting background calls answer, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // The check runs after the looper idles, so a condition that pending posts make true
        // returns without any sleep. The deadline is read only after a failed check, so the
        // condition gets one last look just past 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Sleeping in real time lets the server and the app's background threads answer;
                // the next idle then runs whatever they posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Advances the app's clock (delayed posts, countdowns). */
    protected static void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for the next activity the app starts, creates it as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next() {
        // Peeking leaves the intent queued; getNextStartedActivity then takes it off, so the
        // following call to next() waits for the activity started after this one.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            // The class comes from the intent, not from T: if the caller's T does not match, the
            // unchecked cast only fails as a ClassCastException where the result is assigned.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The activity is built with the intent that started it, so its extras reach it, and
            // setup() drives it through create, start and resume into a visible state.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app (SplashActivity, then its 1 s delay) and returns the screen it routes to. */
    protected static <T extends Activity> T start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The main looper is paused, so the splash's delayed route runs only when the clock is
        // advanced past it; without this, next() would time out.
        advance(Duration.ofSeconds(1));
        return next();
    }

    /** From the start, logs in with account and password and returns the home screen that login opens. */
    protected static <T extends Activity> T logIn(String account) {
        Activity login = start();
        type(login, R.id.etPhone, account);
        type(login, R.id.et_pwd, PASSWORD);
        // click idles only once, which is not enough for the login answer from the server; next()
        // waits for the screen that answer opens.
        click(login, R.id.tvLogin);
        return next();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling right after the tap runs what the tap posted, such as toasts and dialogs, so
        // callers can check lastToast() or a dialog on the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the view that opens the picture picker (Matisse; its permissions must be granted), picks the first
     * picture it lists (put one in the device's Pictures folder first), and hands the result back to host as the
     * system would.
     */
    protected static void pickPicture(Activity host, int viewId) {
        click(host, viewId);
        Activity picker = next();
        // The list is taken as the first child of the picker's content view, so any change to the
        // picker's layout breaks this cast.
        android.widget.ListView rows = (android.widget.ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // When the first item's text is that label, the tap goes to position 1 instead of 0.
        int first = "拍照".equals(String.valueOf(rows.getItemAtPosition(0))) ? 1 : 0;
        rows.performItemClick(null, first, first);
        // The picker's own intent stands in for the request, and its result intent goes back to
        // host's onActivityResult with RESULT_OK.
        shadowOf(host).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
