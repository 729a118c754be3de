/*
 * Shared helpers for Robolectric tests of the refined-oil screens. A setup step grants the runtime
 * permissions and fixes the Baidu location, and home() logs in and lands on MainActivity. The
 * view-tree searches (find, shown, list, wheels) skip any view that is not VISIBLE, enter a
 * ViewPager only through its current page, and return the first depth-first match. The waiting
 * helpers (press, picker, waitShows, row, listRow) poll through waitFor until a search succeeds,
 * then search again and act on what they find. plan and user read the fake server's state JSON to
 * check what the app stored.
 */
package com.allevel.logistics.refinedOil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.AlertFaceActivity;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The refined-oil part as driver2 (businessType 2, driver and escort, driverType 1) uses it, at a spot in Harbin. */
abstract class RefinedOilTestBase extends AppTestBase {

    /** Tabs of MainActivity's bottom bar. */
    static final int RECEIPT = 0, WAYBILL = 1, ESCORT = 2, CHECK = 3, MINE = 4;

    /**
     * Runs before each test. It grants the listed permissions so the app's permission checks pass,
     * and hands LocationClient.setTestLocation one fixed BDLocation.
     */
    @Before
    public void grantPermissionsAndPlaceTheDevice() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BDLocation here = new BDLocation();
        here.setLatitude(45.708);
        here.setLongitude(126.686);
        LocationClient.setTestLocation(here);
    }

    /** Logs driver2 in; MainActivity opens with the face-entry tip over it, which this closes. */
    static MainActivity home() {
        MainActivity main = logIn("driver2");
        // Takes the AlertFaceActivity start off the application's started-activity queue, so later
        // checks of that queue see only what the test itself opens.
        Intent tip = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlertFaceActivity.class.getName(), tip.getComponent().getClassName());
        // Lets one second of looper time pass before the test takes over MainActivity.
        advance(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Clicks the child at that index in the bottom bar R.id.ll_home_tab, so index must be one of
     * the bar-order constants; for example, tab(main, RECEIPT) clicks child 0.
     */
    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.ll_home_tab)).getChildAt(index).performClick();
        // Hands the click to waitFor with a condition that is already met, so the step ends at its
        // first check.
        waitFor(() -> true);
    }

    /** A shown TextView under root whose text contains text, or null. */
    static TextView find(View root, String text) {
        // A null root matters here because page() can return null. Any visibility other than
        // VISIBLE cuts off the whole subtree, so text held by a hidden tab is never found.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches a substring, so find(root, "已完成") also hits a longer label that contains it; the
        // first such view in depth-first order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        // A ViewPager keeps neighbouring pages as children too. Only the page at its current item
        // is searched, and if page() finds none the search returns null.
        if (root instanceof ViewPager) {
            return find(page((ViewPager) root), text);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Like waitFor, moving the clock on as it waits (for delayed posts that follow a reply). */
    static void waitAdvancing(java.util.function.BooleanSupplier condition) {
        // Each check first moves the clock 200 ms and only then tests the condition. For example,
        // work posted 1 s after a reply has run by the fifth check.
        waitFor(() -> {
            advance(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** The shown view with that id (hidden fragments keep theirs), or null. */
    static View shown(View root, int id) {
        // Walks the tree like find but matches getId() exactly. The first VISIBLE match
        // depth-first wins, and a pager is searched only in its current page.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewPager) {
            return shown(page((ViewPager) root), id);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with that id. */
    static void press(Activity activity, int id) {
        // Waits until the view shows, then searches again rather than keeping a reference, so the
        // tap goes to the view in the tree at that moment.
        waitFor(() -> shown(root(activity), id) != null);
        shown(root(activity), id).performClick();
        waitFor(() -> true);
    }

    /** A picker's first shown wheel under root (the year on a time picker), or null. */
    static android.widget.NumberPicker wheel(View root) {
        // Wheels are collected in depth-first order, so index 0 is the first wheel in the tree.
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(root, wheels);
        return wheels.isEmpty() ? null : wheels.get(0);
    }

    private static void wheels(View root, java.util.List<android.widget.NumberPicker> out) {
        // Stops at any view that is not VISIBLE and does not look inside a NumberPicker. Unlike
        // find, there is no null check, so root must be non-null.
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root instanceof android.widget.NumberPicker) {
            out.add((android.widget.NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    /** The picker that shows (in its dialog, or over the screen), once it shows. */
    static View picker(Activity activity) {
        waitFor(() -> pickerOrNull(activity) != null);
        return pickerOrNull(activity);
    }

    private static View pickerOrNull(Activity activity) {
        // Prefers the latest dialog when it is showing and holds a wheel, returning its decor
        // view. Otherwise the activity's own window counts if a wheel shows there, and null means
        // no picker yet.
        Dialog d = dialog();
        if (d != null && d.isShowing() && wheel(d.getWindow().getDecorView()) != null) {
            return d.getWindow().getDecorView();
        }
        return wheel(root(activity)) != null ? root(activity) : null;
    }

    /** Turns a wheel to value, as a finger would (its listener hears of it). */
    static void turn(android.widget.NumberPicker wheel, int value) {
        // Reads the old value before setValue because the listener is told both. The listener is
        // then called here with old and new values, as a user's turn of the wheel would.
        int old = wheel.getValue();
        wheel.setValue(value);
        android.widget.NumberPicker.OnValueChangeListener listener = org.robolectric.Shadows.shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, value);
        }
    }

    /** Turns the picker's first wheel to index and confirms. */
    static void pick(Activity activity, int index) {
        // The wheel's value is set to index directly, so index is a wheel value, not a label. For
        // example, pick(search, 4) sets value 4 and then taps the picker's 确定 text.
        View picker = picker(activity);
        turn(wheel(picker), index);
        find(picker, "确定").performClick();
        waitFor(() -> true);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the screen shows text and returns its view. */
    static TextView waitShows(View root, String text) {
        // On timeout, waitFor's AssertionError is replaced by one that carries a dump of the whole
        // tree, so the failure shows what was on screen.
        try {
            waitFor(() -> find(root, text) != null);
        } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder();
            dump(root, "", sb);
            throw new AssertionError("no " + text + " in\n" + sb);
        }
        // Searches again after the wait and returns the first match as the tree is now.
        return find(root, text);
    }

    static void dump(View v, String ind, StringBuilder sb) {
        // Writes one line per view, indented two spaces per depth: class, resource entry name,
        // visibility code, left edge, size, and quoted text for TextViews. Hidden views are
        // included, so the dump shows what find skipped.
        String id = "";
        // Views without an id leave the name empty, and any lookup exception is swallowed so a
        // name lookup never stops the dump.
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        sb.append(ind).append(v.getClass().getSimpleName()).append(" #").append(id).append(" vis=").append(v.getVisibility())
                .append(" ").append(v.getLeft()).append(",").append(v.getWidth()).append("x").append(v.getHeight());
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
    }

    static TextView waitShows(Activity activity, String text) {
        return waitShows(root(activity), text);
    }

    /** Taps the shown text. */
    static void tap(Activity activity, String text) {
        // Taps the first VISIBLE TextView containing the text, then moves the clock 500 ms so work
        // the click posted or delayed can run.
        waitShows(activity, text).performClick();
        advance(Duration.ofMillis(500));
    }

    /** The page the pager shows once it has settled on its current item (nothing draws here to move its scroll). */
    static View page(ViewPager pager) {
        // Nothing scrolls the pager here, so the current page is found by layout position: the
        // child whose left edge equals currentItem × width. For example, with width 480 and item 1
        // it is the child at left 480. The result is null until layout has placed such a child.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The row of the shown list that shows text, scrolling the list to it; waits for the list to load. */
    static View row(RecyclerView list, String text) {
        // Polls for up to 10 000 ms by System.currentTimeMillis. Each round scrolls to every
        // adapter position and lets 50 ms pass so rows get bound, then checks the children
        // attached at that moment.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // A null adapter means the list has not loaded yet; the inner loop is skipped and the
            // round just waits.
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                advance(Duration.ofMillis(50));
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (find(list.getChildAt(i), text) != null) {
                        return list.getChildAt(i);
                    }
                }
            }
            waitFor(() -> true);
        }
        // Once the deadline passes, the failure message carries the last toast and a dump of the
        // window the list is in.
        StringBuilder sb = new StringBuilder();
        dump(list.getRootView(), "", sb);
        throw new AssertionError("no row shows " + text + " (toast " + lastToast() + ") in\n" + sb);
    }

    /** The list of the screen (the shown page's list on a paged screen). */
    static RecyclerView list(View root) {
        // Returns the first RecyclerView found depth-first among VISIBLE views; on a paged screen
        // only the current page's list counts.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewPager) {
            return list(page((ViewPager) root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View row(Activity activity, String text) {
        try {
            // First waits for any list to show, turning a timeout into a dump with the last toast.
            // It then hands over to row(RecyclerView, text), which waits for the row itself.
            waitFor(() -> list(root(activity)) != null);
        } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder();
            dump(root(activity), "", sb);
            throw new AssertionError("no list (toast " + lastToast() + ") in\n" + sb);
        }
        return row(list(root(activity)), text);
    }

    /** The number of waybill rows the shown list holds. */
    static int rows(Activity activity) {
        // Counts only attached children that contain R.id.tv_planNo, so other kinds of rows and
        // rows scrolled out of the list are not counted. list must be non-null.
        RecyclerView list = list(root(activity));
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_planNo) != null) {
                n++;
            }
        }
        return n;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view id in the dialog that shows last. */
    static void inDialog(int id) {
        // Uses the most recent dialog Robolectric recorded, whether or not it is still showing.
        Dialog dialog = dialog();
        dialog.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** The ListView row that shows text. */
    static View listRow(ListView list, String text) {
        // Waits for the row, then searches again to return it. Only rows laid out as children are
        // checked, and the final throw is reached only if the row vanishes between the two
        // searches.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError();
    }

    /** The opened screen has finished with a result: hands it to the caller, as the system would. */
    static void returnResult(Activity caller, Activity opened) {
        // Hands the result to the caller by hand through receiveResult, using the opened
        // activity's start intent as the request, then gives the caller a waitFor pass to handle
        // it.
        ShadowActivity shadow = shadowOf(opened);
        assert opened.isFinishing();
        shadowOf(caller).receiveResult(opened.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        waitFor(() -> true);
    }

    /** The seed's refined-oil plan (list row) with that projectNo. */
    static JsonObject plan(String projectNo) {
        // Reads the fake server's live state, so it reflects what the app has changed. Returns
        // null when no plan has that projectNo.
        for (com.google.gson.JsonElement p : server.state().getAsJsonObject("refinedOil").getAsJsonArray("plans")) {
            if (projectNo.equals(p.getAsJsonObject().get("projectNo").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject user(String account) {
        // Does the same lookup over the top-level users array, by account; returns null when no
        // user matches.
        for (com.google.gson.JsonElement u : server.state().getAsJsonArray("users")) {
            if (account.equals(u.getAsJsonObject().get("account").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }
}
