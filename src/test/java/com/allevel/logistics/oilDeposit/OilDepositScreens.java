/*
 * Base for the oil-deposit tests: a fixed tall screen from @Config plus helpers that find, lay out
 * and tap views the way a user sees them. Finding goes through collect, a depth-first walk of the
 * window that skips anything hidden or with no visible area. That way findText, shown, signature,
 * rows and row only ever return views that are actually on screen. Lists and grids create their
 * children only when measured, so the helpers call layOut before reading children. settle also
 * draws the window so scrolling that moves during drawing can finish. returnResult delivers a
 * closed screen's result to its caller, as the system would.
 */
package com.allevel.logistics.oilDeposit;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.activity.CameraActivity;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.oilDeposit.activity.SignActivity;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the oil-deposit tests share: a tall screen (lists show several rows), a device with its storage mounted and the
 * permissions the home asks for at start granted (it then goes on to the update check and location), no position fix
 * left behind for the next test, and ways to find and tap what is on screen.
 */
@Config(qualifiers = "w480dp-h1600dp")
abstract class OilDepositScreens extends AppTestBase {

    @After
    public void noPosition() {
        // Setting null removes the fix, so the next test's home starts with no position.
        LocationClient.setTestLocation(null);
    }

    @Before
    public void mountStorageAndGrantPermissions() {
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The proof screen's signature image (its photo cells use the same ids). */
    static View signature(Activity proof) {
        // The content description 签字 tells the signature apart from photo cells that share its
        // ids. get(0) throws if the signature is not on screen.
        List<View> found = new ArrayList<>();
        collect(proof.getWindow().getDecorView(), v -> "签字".equals(v.getContentDescription()), found);
        return found.get(0);
    }

    /** Signs on the pad the caller opened, confirms, and hands the result back. */
    static void sign(Activity caller) {
        SignActivity signing = next();
        // Laying out gives the pad its size, so the touch points, up to (200, 90), land inside it.
        layOut(signing);
        View pad = signing.findViewById(R.id.signaturePad);
        // A down event, two moves and an up event, 20 ms apart, draw one stroke from (40, 40)
        // through (120, 90) to (200, 60).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 60, 0));
        click(signing, R.id.tvOk);
        // Waits for the pad to close after OK, because returnResult asserts that it is finishing.
        waitFor(signing::isFinishing);
        returnResult(caller, signing);
    }

    /** On the proof screen: taps the add cell, 拍照, takes a photo and uses it; waits for it to show. */
    static void addPhoto(Activity proof) {
        GridView cells = proof.findViewById(R.id.grid_view);
        // The add cell is always last, at index before - 1, so success means exactly one more cell
        // than before.
        int before = cells.getAdapter().getCount();
        layOut(proof);
        cells.getChildAt(before - 1).findViewById(R.id.ll_main).performClick();
        // The menu containing 拍照 appears later, so this waits until its text is on screen.
        waitFor(() -> findText(proof, "拍照") != null);
        clickText(proof, "拍照");
        CameraActivity camera = next();
        click(camera, R.id.capture);
        waitFor(() -> camera.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        click(camera, R.id.tv_use);
        returnResult(proof, camera);
        waitFor(() -> cells.getAdapter().getCount() == before + 1);
    }

    /** Gives the caller the finished screen's result, as the system does when it closes. */
    static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        // Hands the finished screen's intent, result code and result data to the caller. Idling
        // the main looper then runs whatever the caller posted while handling the result, before
        // any assertion.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a bottom tab of the home. */
    static void tab(MainActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.ll_home_tab)).getChildAt(index).performClick();
        // settle lets the new tab's page finish scrolling and loading before the test reads it.
        settle(home);
    }

    static TextView tabText(MainActivity home, int index) {
        // The label is child 1 of each tab item. The tests read its text colour to tell which tab
        // is selected.
        return (TextView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_home_tab)).getChildAt(index)).getChildAt(1);
    }

    /** The list row (on screen) whose date reads date; waits for the list to load it. */
    static View row(Activity activity, String date) {
        // waitFor takes a condition, so the row is looked up once more after the wait to return
        // it.
        waitFor(() -> rowOrNull(activity, date) != null);
        return rowOrNull(activity, date);
    }

    static View rowOrNull(Activity activity, String date) {
        for (View row : rows(activity)) {
            // The first row in child order whose tv_date matches wins.
            if (date.equals(text(row, R.id.tv_date))) {
                return row;
            }
        }
        return null;
    }

    /** The waybill rows of the list on screen. */
    static List<View> rows(Activity activity) {
        List<View> rows = new ArrayList<>();
        // shown only returns a list that is on screen, so a list on a tab page scrolled out of
        // view is ignored.
        View list = shown(activity, R.id.recyclerview_recyclerView);
        if (list != null) {
            RecyclerView recycler = (RecyclerView) list;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                // Only children holding tv_licenseplate count as waybill rows, so any other child
                // of the list is left out.
                if (recycler.getChildAt(i).findViewById(R.id.tv_licenseplate) != null) {
                    rows.add(recycler.getChildAt(i));
                }
            }
        }
        return rows;
    }

    /** The first view with the id that is on screen, or null. */
    static View shown(Activity activity, int id) {
        // Laying out first makes the visibility and position checks in collect current.
        layOut(activity);
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v.getId() == id, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the view on screen that shows the text, then lets the screen settle. */
    static void clickText(Activity activity, String text) {
        View view = findText(activity, text);
        assertNotNull("nothing on screen reads " + text, view);
        view.performClick();
        settle(activity);
    }

    static View findText(Activity activity, String text) {
        layOut(activity);
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void collect(View view, Predicate<View> test, List<View> found) {
        // isShown needs every ancestor to be visible. getGlobalVisibleRect is false for views
        // clipped out of view, such as a pager page off to the side. A skipped view's children are
        // never visited.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A parent is tested before its children, so found.get(0) is the first match in
        // depth-first order.
        if (test.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, found);
            }
        }
    }

    /** Lets answers arrive and pagers finish scrolling (they move as the screen is drawn), then lays the screen out. */
    static void settle(Activity activity) {
        // Moves the clock 700 ms. The always-true condition makes waitFor return on its first
        // check.
        advance(Duration.ofMillis(700));
        waitFor(() -> true);
        layOut(activity);
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero size, which the layOut just above prevents. The
        // drawing goes into a throwaway bitmap the size of the window, and the second layOut picks
        // up whatever the draw changed.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        layOut(activity);
    }

    /** Lays the window out at the screen's size (the @Config one). */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the window to the full display size, whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** The text, or "" while the view is not there (a loading view stands in for the content). */
    static String textOrNone(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The cast throws if the id belongs to something other than a TextView.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        // Throws if the id is absent under parent. Use textOrNone where the view may still be
        // missing.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
