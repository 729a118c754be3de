/*
 * Shared steps for the shop's UI tests: openShop logs driver1 in and reaches the shop, and the
 * other helpers find, wait for and tap views by their visible text rather than by id. find walks
 * the view tree depth first and skips hidden branches. shows, waitForText, tap and row all build
 * on find, and until wraps the inherited waitFor so that the clock moves 20 ms before each check.
 * The static home field is set by openShop and holds nothing useful before it runs. serverStep
 * calls the test server directly to play the other party's step in an order flow.
 */
package com.allevel.logistics.ui.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.utils.LoadingDialog;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop's way in (driver1's service tab) and the taps by visible text that the shop's tests share. The screen is a
 * tall phone's, so that most lists show their rows without scrolling.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class MallTestBase extends AppTestBase {

    /**
     * LoadingDialog keeps the dialogs it shows in a static list that the next login dismisses; a dialog of this test's
     * windows dismissed in the next test's looper throws, so a test closes its own.
     */
    @After
    public void closeLoadingDialogs() {
        LoadingDialog.INSTANCE.dismissAll();
    }

    /** The businessType-1 home that openShop went through. */
    protected static Activity home;

    /** driver1 logs in, taps the service tab and gets the shop, on its home tab with the plates loaded. */
    protected static Activity openShop() {
        // Kept in the static field so that subclasses can get back to the driver's home after
        // working in the shop.
        home = logIn("driver1");
        click(home, R.id.tvTabService);
        Activity shop = next();
        // The full name is needed because the home screen's class is also called MainActivity, in
        // ui.home. The check fails at once if the service tab opened anything else.
        assertEquals(com.allevel.logistics.ui.mall.ui.index.MainActivity.class, shop.getClass());
        // Waiting for this heading means the home tab's data has arrived and been drawn, not only
        // that the activity was created.
        waitForText(shop, "热销推荐");
        return shop;
    }

    /** Taps tab index (0 home, 1 category, 2 cart, 3 mine) of the shop's bottom bar. */
    protected static void tab(Activity shop, int index) {
        ((ViewGroup) shop.findViewById(R.id.llContainer)).getChildAt(index).performClick();
        // Idling the main looper runs what the click queued on the main thread, so the chosen
        // tab's content is in place when tab returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The first shown TextView under root whose text is text, or null. */
    protected static TextView find(View root, String text) {
        // A hidden view hides its whole subtree, so a text that sits only in a GONE or INVISIBLE
        // branch is never found. A TextView matches only on exact equality, not on containment.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth first in index order, so when the same text appears
            // twice the one earlier in layout order wins. For example, of two rows showing the
            // same price, the first row's TextView is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return find(root(activity), text) != null;
    }

    protected static void waitForText(Activity activity, String text) {
        waitForText(root(activity), text);
    }

    /**
     * Like waitFor, but lets the clock run on a little each round, so that lists changed by the app get laid out again
     * (their frames are posted) before the condition is read.
     */
    protected static void until(BooleanSupplier condition) {
        // The 20 ms step runs before every check, the first one included, so even a condition that
        // is already true costs one advance.
        waitFor(() -> {
            advance(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    protected static void waitForText(View root, String text) {
        try {
            until(() -> find(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text);
        }
    }

    /** Taps the text as a user would: the nearest view at or above it that reacts to a tap. */
    protected static void tap(View root, String text) {
        // Waiting first means the find below cannot return null for a text that shows up late.
        waitForText(root, text);
        View view = find(root, text);
        // Climbs from the TextView to the first ancestor that has a listener or is marked
        // clickable. For example, a label inside a clickable row card taps the card.
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the view and lets the app answer (and lay out what it changed). */
    protected static void tap(View view) {
        view.performClick();
        // The 50 ms of clock, longer than until's 20 ms step, gives the work posted by the click
        // and the relayout time to run before the next lookup.
        advance(Duration.ofMillis(50));
    }

    protected static void tap(Activity activity, String text) {
        tap(root(activity), text);
    }

    /** Types text into the field and presses the keyboard's search key. */
    protected static void search(Activity activity, int field, String text) {
        EditText editText = activity.findViewById(field);
        editText.setText(text);
        // onEditorAction hands IME_ACTION_SEARCH to the field's listener as the keyboard would,
        // and the idle then runs what that listener queued.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the platform DialogFragment the activity shows under tag "tag" (once it is shown). */
    protected static View dialogFragment(Activity activity) {
        // Uses the platform FragmentManager, not the support one. The wait also requires the view,
        // because a fragment counts as added before its view exists.
        until(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("tag");
            return fragment != null && fragment.isAdded() && fragment.getView() != null;
        });
        // Looked up again after the wait, because the lambda has no way to hand its result out.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("tag")).getView();
    }

    /**
     * The row (list child) under list that shows all the texts, once the list shows it; a RecyclerView is scrolled down
     * to it as a user would.
     */
    protected static View row(View list, String... texts) {
        // A one-element array lets the lambda pass the matched row out, since a captured local
        // must be effectively final.
        View[] found = new View[1];
        try {
            until(() -> {
                found[0] = rowShown((ViewGroup) list, texts);
                if (found[0] == null && list instanceof RecyclerView) {
                    // Scrolls half the list's height each round, so a row further down is reached
                    // over several rounds. Each round's advance lets the RecyclerView bind the
                    // newly exposed children before the next check.
                    list.scrollBy(0, list.getHeight() / 2);
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row shows " + String.join(", ", texts));
        }
        return found[0];
    }

    private static View rowShown(ViewGroup list, String... texts) {
        // Only direct children count as rows, but each text may sit at any depth inside one. A row
        // matches only if every text is found in it. With no texts at all, the first child
        // matches, or null is returned if the list is empty.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            boolean all = true;
            for (String text : texts) {
                all &= find(child, text) != null;
            }
            if (all) {
                return child;
            }
        }
        return null;
    }

    /**
     * The list of the order page (of a ViewPager viewPager) that is chosen. The page is found by the pager's fragment
     * tag: a tab tap starts a smooth scroll, which only drawing would finish.
     */
    protected static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
        until(() -> {
            // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
            // For current item 1 the tag ends in ":1", so the chosen page is found even while its
            // scroll is unfinished.
            Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
            return page != null && page.getView() != null;
        });
        // The tag is rebuilt from getCurrentItem after the wait. It names the page that was
        // awaited only if the current item did not change in between.
        return fragments.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.recyclerView);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses 确定 on the confirm dialog just shown. */
    protected static void confirm() {
        // Takes the most recently built platform AlertDialog from Robolectric's record. It must
        // therefore be called right after the confirm dialog appears, before any other such dialog
        // is built.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result the child screen set back to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        // The child's starting intent tells which of the parent's startActivityForResult requests
        // this answers. The result code and data are passed on as the child set them.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other side's step: a plain form POST to a test-only server route (/test/setPaid, /test/shopConfirm). */
    protected static void serverStep(String path, String orderCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The body carries only orderCode, URL-encoded, so a code with spaces or symbols reaches
        // the route intact.
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("orderCode=" + URLEncoder.encode(orderCode, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // A status other than 200 fails before the body is read. A 200 reply is still treated as
        // refused unless its text contains "code":0 exactly, with no space after the colon.
        assertEquals(200, connection.getResponseCode());
        try (java.io.InputStream in = connection.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!reply.contains("\"code\":0")) {
                throw new AssertionError(path + " refused: " + reply);
            }
        }
        connection.disconnect();
    }
}
