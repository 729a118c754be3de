/*
 * Shared steps for the grab tests: logging in driver1 and opening the grab tab, selecting a page
 * of its TabLayout and waiting for that page's list to hold data, finding rows by any text inside
 * them, and driving the two kinds of confirm dialog. Rows are searched only among the
 * RecyclerView's attached children. For that reason every lookup first advances the clock a
 * little, so pending loads and layout can settle. The tall screen qualifier gives each list more
 * height, so more of its rows are laid out and can be found.
 */
package com.allevel.logistics.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The grab tab of driver1's home (businessType 1): its pages, their rows and the detail screens' dialogs. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class GrabTestBase extends AppTestBase {

    /** Logs in driver1 and taps the grab tab. */
    static MainActivity grabTab() {
        MainActivity home = logIn("driver1");
        click(home, R.id.tvTabGrab);
        return home;
    }

    /** Taps the grab page with this title and returns its list once loaded. */
    static RecyclerView page(MainActivity home, String title, Class<? extends Fragment> kind) {
        // The grab fragment is looked up by its tag; grabTab must have run first so that the
        // fragment and its view exist.
        Fragment grab = home.getSupportFragmentManager().findFragmentByTag("grab");
        TabLayout tabs = grab.getView().findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tab text is a CharSequence, so it is turned into a String before comparing; if no
            // tab has the title, nothing is selected.
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // A one-element array lets the lambda hand the found list out, because captured locals
        // must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            // The page is picked by fragment class among the child fragments that have a view; if
            // several match, the last one wins.
            for (Fragment page : grab.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(page) && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.recyclerView);
                }
            }
            // The wait only ends once the adapter holds data, so callers always get a loaded list;
            // the cast requires a BaseQuickAdapter.
            return list[0] != null && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() > 0;
        });
        return list[0];
    }

    /** The shown row of the list that has this text, or null. */
    static View row(RecyclerView list, String text) {
        // Advancing 50 ms before each scan lets queued work run, so repeated calls inside waitFor
        // see fresh layouts.
        advance(Duration.ofMillis(50));
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first attached child that contains the text is returned; rows outside the
            // laid-out area are never found.
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        // This is a depth-first substring search over every TextView in the subtree, so a row can
        // be found by any of its texts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the list to show a row with this text and returns it. */
    static View waitForRow(RecyclerView list, String text) {
        View[] row = new View[1];
        // The assignment inside the condition keeps the row from the scan that succeeded.
        waitFor(() -> (row[0] = row(list, text)) != null);
        return row[0];
    }

    /** The user comes back to the home from a screen it opened (the home resumes, its lists reload). */
    static void returnTo(Activity home) {
        // Pausing and then resuming the home runs its resume path, which the tests rely on to
        // reload the lists.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    /** Taps 确定 in the confirm dialog now showing. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog must already exist when confirm is called; the wait only covers a dialog that
        // exists but is not yet showing.
        waitFor(dialog::isShowing);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the sure button of the refuse dialog now showing. */
    static void confirmRefusal() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(dialog::isShowing);
        // The refuse dialog has a custom layout, so its button is found by id rather than through
        // getButton.
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    static Activity tapRow(RecyclerView list, String text) {
        // The row is clicked and the activity that the click started is returned.
        waitForRow(list, text).performClick();
        return next();
    }
}
