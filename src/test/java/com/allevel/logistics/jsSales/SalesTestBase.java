/*
 * Gives the Robolectric tests of the sales screens shared steps: log driver4 in, reach a tab, find
 * views by id or shown text, tap, pick from grids and date wheels, confirm dialogs and wait. Every
 * wait goes through until, which moves the scheduler clock 16 ms before each check. Layouts,
 * posted messages and short delays therefore run in order, and the 30 s refresh is never skipped
 * past. Lookups such as rows, column, texts and find walk the live view tree and drop anything not
 * VISIBLE. Steps that act (tap, pick, confirm, pickDate) end with one until round, so the screen
 * has settled before the next step reads it.
 */
package com.allevel.logistics.jsSales;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.MainActivity;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sales part (businessType 4) as driver4 sees it. A tall screen, so that every row of a list is laid out.
 * MainActivity re-posts a message every 30 s: time only ever moves in small steps here.
 */
@Config(qualifiers = "w360dp-h4000dp")
public abstract class SalesTestBase extends AppTestBase {

    /** What MainActivity asks for 100 ms after it opens (granted, as a user would). */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * A waybill or alarm map draws its name labels from a thread 1 s after it opens: the test lets that
     * happen in its own run, not in the next test's.
     */
    @After
    public void letTheMapsFinishDrawing() {
        // The deadline is on the wall clock, not the scheduler's, since the labels come from a
        // thread; 1200 ms leaves 200 ms over the 1 s delay.
        long end = System.currentTimeMillis() + 1200;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Logs driver4 in from the app's start and waits for the first waybill rows of the sales home. */
    static MainActivity home() {
        // Granting before login means the permission request made after MainActivity opens finds
        // every permission already granted.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity home = logIn("driver4");
        // The list stays empty until the first load comes back, so the home is returned only once
        // a test can read rows straight away.
        until(() -> !rows(page(shownTab(home))).isEmpty());
        return home;
    }

    /** Like waitFor, but lets the clock move on a frame each round, so layouts and short delays happen. */
    static void until(BooleanSupplier condition) {
        waitFor(() -> {
            // The clock moves before the check, so each round gives pending work a frame. A
            // message posted 100 ms ahead runs in the seventh round, since 7 × 16 = 112 ms.
            advance(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Taps the bottom tab (0 waybills, 1 violations, 2 alarms, 3 mine) and returns the screen it shows. */
    static View tab(MainActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.ll_home_tab)).getChildAt(index).performClick();
        // A condition that is already true returns after one round: the clock moves one frame, so
        // the tab switch the click posts runs before shownTab looks.
        until(() -> true);
        return shownTab(home);
    }

    /** The view of the bottom tab on show. */
    static View shownTab(MainActivity home) {
        // Hidden tabs stay added, so isHidden is what tells them apart; the first fragment in the
        // manager's list that passes all three checks wins.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab on show");
    }

    /** The page on show of the ViewPager under root. */
    static View page(View root) {
        ViewPager pager = root.findViewById(R.id.view_pager);
        // The page's view comes from the adapter's fragment at the current index; the cast
        // requires the pager to use a FragmentPagerAdapter.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The rows the list under root shows (its RecyclerView's children, the load-more footer left out). */
    static List<View> rows(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerview_recyclerView);
        List<View> rows = new ArrayList<>();
        // A missing list gives an empty result rather than failing, so callers can poll while a
        // page loads. Only laid-out children count, which is why the class asks for a tall screen.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildViewHolder(row).getItemViewType() != Integer.MIN_VALUE) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The text the view with this id shows in each row of the list under root. */
    static List<String> column(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(root)) {
            // Each row must hold a TextView with this id, or the lookup fails with an exception
            // instead of an entry.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The text of the TextView with this id under root; null while there is none (a list or page still loading). */
    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The text of the TextView with this id on the screen; null while there is none. */
    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the row of the list under root that shows this text and returns it. */
    static View row(View root, String text) {
        // The match is found inside the condition, which cannot hand it out, so it is looked up
        // again; the clock does not move between the two looks.
        until(() -> rowWith(root, text) != null);
        return rowWith(root, text);
    }

    private static View rowWith(View root, String text) {
        for (View row : rows(root)) {
            // contains compares whole strings, so the text must equal a visible TextView's text in
            // the row exactly, not be part of it.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree, so children of a hidden
        // parent never count even if they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their texts are collected as well.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the visible view under root that shows exactly this text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The message lists every visible text under root, so a failing test shows what was on
            // screen instead.
            throw new AssertionError("nothing shows " + text + " in " + texts(root));
        }
        view.performClick();
        until(() -> true);
    }

    /** The visible view under root that shows exactly this text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first in child order, so when two views show the same text the first
        // one laid out is tapped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the entry that shows this text in the grid (or list) with this id under root. */
    static void pick(View root, int id, String text) {
        pick((AdapterView<?>) root.findViewById(id), text);
    }

    /** Picks the entry of the grid (or list) that shows this text. */
    static void pick(AdapterView<?> grid, String text) {
        // Entries appear only after the adapter's data arrives, so the step waits for one that
        // shows the text before clicking.
        until(() -> position(grid, text) >= 0);
        int position = position(grid, text);
        // The adapter position is turned back into a child index by taking off the first visible
        // position. For example, with first visible position 3 and the match as child 2, the
        // position is 5 and the child tapped is 5 − 3 = 2.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
        until(() -> true);
    }

    private static int position(AdapterView<?> grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(text)) {
                // Only laid-out children are searched, so an entry scrolled out of view is never
                // found and the result stays −1.
                return grid.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** Taps a view (a row, a menu line) and returns the screen that the tap opens. */
    static <T extends Activity> T open(View view) {
        view.performClick();
        return next();
    }

    /** Taps "确定" on the confirm dialog on show, after checking its message. */
    static void confirm(String message) {
        // Only the most recent alert dialog is checked, and it must still be showing; an earlier
        // dialog that is still open is not looked at.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog asks: " + message);
        }
        org.junit.Assert.assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> true);
    }

    /** Waits until this toast shows. */
    static void toast(String text) {
        until(() -> text.equals(lastToast()));
    }

    /** Turns the date picker on show (year, month, day wheels) to this day and taps "确定". */
    static void pickDate(int year, int month, int day) {
        // The latest dialog of any kind is taken to be the picker, and its NumberPickers are
        // collected in layout order.
        Dialog picker = ShadowDialog.getLatestDialog();
        View panel = picker.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(panel, wheels);
        int[] values = {year, month, day};
        // Wheel i gets values[i], so the first three wheels found must be year, month and day in
        // that order; fewer than three wheels throws an IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            // As a turn of the wheel does: the value changes and the wheel tells its listener.
            ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
        }
        // Tapping the confirm text runs through tap, so the picker's choice is applied and a frame
        // passes before the caller reads the filter.
        tap(panel, "确定");
    }

    /** Taps the picker's cancel button, which shows this text. */
    static void cancelPicker(String text) {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void wheels(View view, List<NumberPicker> wheels) {
        // A NumberPicker is added without looking inside it, so its inner views are never searched
        // for further wheels.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** A photo in the device's Pictures folder, where the gallery finds it. */
    static File picture() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked; a folder that already exists is left as it is.
        dir.mkdirs();
        // The fixed name is what addPhoto looks for among the gallery's entries; calling picture
        // again writes over the same file.
        File file = new File(dir, "valve.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The photo cell at index of an exception report's grid. */
    static View cell(Activity report, int index) {
        ViewGroup grid = report.findViewById(R.id.grid_view);
        // The grid's cells appear after layout, so the step waits until there is a cell at this
        // index.
        until(() -> grid.getChildCount() > index);
        return grid.getChildAt(index);
    }

    /** On an exception report: taps the add-photo cell, picks the picture in the gallery, waits for the upload to show. */
    static void addPhoto(Activity report, File picture) {
        ViewGroup grid = report.findViewById(R.id.grid_view);
        int cells = grid.getChildCount();
        // The last cell is the add-photo cell, so its index is the cell count minus one.
        Activity gallery = open(cell(report, cells - 1).findViewById(R.id.ll_main));
        // The gallery's first content child is taken to be the AdapterView of pictures; its
        // entries are matched by the file's name.
        pick((AdapterView<?>) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0), picture.getName());
        // Adding a photo grows the grid by one, but never past 3 cells. From 1 cell (add only) it
        // goes to 2, and the photo takes index 0 = cells − 1. From 3 cells the count stays 3. The
        // close button on the new cell shows that the upload has finished.
        until(() -> grid.getChildCount() == Math.min(cells + 1, 3)
                && grid.getChildAt(cells - 1).findViewById(R.id.iv_close).getVisibility() == View.VISIBLE);
    }

    /** The root view of the window shown last (a popup's). */
    static View topWindow() {
        // The window roots are read from WindowManagerGlobal's mViews field through reflection,
        // because no public API lists them.
        Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // The newest window is the one added last; an empty list throws instead of returning null.
        return views.get(views.size() - 1);
    }
}
