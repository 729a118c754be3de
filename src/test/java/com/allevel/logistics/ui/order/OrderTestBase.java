/*
 * Gives the order tests user-level actions on Robolectric: finding and tapping views by their
 * on-screen text, reading rows and columns of RecyclerViews, confirming alert dialogs, reading
 * toasts, popup windows and dialogs, and driving the photo picker and signature screens that a
 * step starts for a result. Every tap ends with settle, which advances time and draws each window,
 * so layout, posted work and pager scrolling have run before the next check. Helpers that tap
 * first drain the shadow queues of started activities, so each returns only what its own tap
 * started. Screens started for a result are built by hand from the recorded intent, and their
 * result is fed back through returnResult.
 */
package com.allevel.logistics.ui.order;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order-centre tests do as a user: tap what is on screen by its text, find list rows, confirm
 * dialogs, pick a photo in the picker and sign on the pad.
 */
abstract class OrderTestBase extends AppTestBase {

    /** Lets pending frames run for 0.7 s: layout, delayed posts, and drawing, which moves a pager's scroll on. */
    static void settle() {
        // Ten rounds of 70 ms add up to the 0.7 s. Each round draws every window root into a
        // throwaway bitmap.
        for (int i = 0; i < 10; i++) {
            advance(Duration.ofMillis(70));
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                // Roots of zero width or height are skipped, since a bitmap cannot be created with
                // a zero size.
                if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    static String text(View parent, int id) {
        // Requires a TextView under that id. Any other view type fails with a cast error.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean onScreen(View view) {
        // The visible-rect check is false for views clipped entirely out of view, such as a
        // pager's other pages, so their identical texts are ignored.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    static boolean hasText(View view, String text) {
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    /** The first view under root (depth first) that matches; with onScreenOnly, only views the user can see. */
    static View find(View root, boolean onScreenOnly, Predicate<View> match) {
        // A hidden view hides its whole subtree, so the search stops there without visiting its
        // children.
        if (onScreenOnly && !onScreen(root)) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are visited in index order, so the first match in depth-first order is the
            // one returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), onScreenOnly, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the on-screen text (a tab title, a button label): the nearest clickable view holding it is clicked. */
    static void tapText(Activity screen, String text) {
        tap(seen(screen, text));
    }

    /** The view showing text on screen, once it shows. */
    static View seen(Activity screen, String text) {
        View[] view = new View[1];
        // The one-element array carries the found view out of the lambda, which cannot assign a
        // local.
        waitFor(() -> (view[0] = find(screen.getWindow().getDecorView(), true, v -> hasText(v, text))) != null);
        return view[0];
    }

    /** Taps view as a finger would: the nearest clickable view holding it takes the click, if it is enabled. */
    static void tap(View view) {
        View target = view;
        // Climbs to the first clickable ancestor. If none is clickable, the topmost view reached
        // takes the click.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // A disabled target fails the test instead of being silently clicked.
        assertTrue("not enabled: " + target, target.isEnabled());
        target.performClick();
        settle();
    }

    /** The row of the list on screen that shows text, scrolling the list to it; waits for the list to load. */
    static View row(Activity screen, String text) {
        View[] row = new View[1];
        // Each waitFor attempt settles and rescans every row, so a list that fills asynchronously
        // is eventually seen.
        waitFor(() -> (row[0] = findRow(screen, text)) != null);
        return row[0];
    }

    private static View findRow(Activity screen, String text) {
        settle();
        for (RecyclerView list : lists(screen)) {
            // Every position is scrolled into view, because RecyclerView holds views only near the
            // visible ones. A position still without a holder is skipped.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = scrollTo(list, i);
                // The row's children are searched without the on-screen filter, since the row has
                // just been scrolled to.
                if (holder != null && find(holder.itemView, false, v -> hasText(v, text)) != null) {
                    return holder.itemView;
                }
            }
        }
        return null;
    }

    /** The texts of the views with that id in every row of the list on screen. */
    static List<String> column(Activity screen, int id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (RecyclerView list : lists(screen)) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = scrollTo(list, i);
                // Rows without a TextView under that id add nothing, so the list can be shorter
                // than the adapter count.
                View view = holder == null ? null : holder.itemView.findViewById(id);
                if (view instanceof TextView) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
        }
        return texts;
    }

    /** Waits until the list on screen shows exactly these texts in the views with that id. */
    static void assertColumn(Activity screen, int id, String... expected) {
        List<String> wanted = Arrays.asList(expected);
        try {
            waitFor(() -> wanted.equals(column(screen, id)));
        } catch (AssertionError timedOut) {
            // On timeout the comparison is repeated as assertEquals, so the failure shows both the
            // expected and the actual list.
            assertEquals(wanted, column(screen, id));
        }
    }

    private static RecyclerView.ViewHolder scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The 50 ms lets the list lay out the new position before its holder is looked up.
        advance(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position);
    }

    private static List<RecyclerView> lists(Activity screen) {
        List<RecyclerView> lists = new ArrayList<>();
        // The predicate never matches, so find walks the whole on-screen tree and collects every
        // visible RecyclerView along the way. Hidden lists are left out.
        find(screen.getWindow().getDecorView(), true, v -> {
            if (v instanceof RecyclerView) {
                lists.add((RecyclerView) v);
            }
            return false;
        });
        return lists;
    }

    /** The confirm dialog now showing: checks its message and taps 确定. */
    static void confirm(String message) {
        // This is the latest alert dialog created, whether or not it is still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirm dialog", dialog);
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Waits for the toast with that text (the last one shown). */
    static void assertToast(String expected) {
        try {
            waitFor(() -> expected.equals(lastToast()));
        } catch (AssertionError timedOut) {
            assertEquals(expected, lastToast());
        }
    }

    /** The root view of the latest window holding a view with that id (a popup window's content, say). */
    static View window(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Roots are searched newest first, so a popup over the activity wins when both hold the
        // id.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root != null && root.findViewById(id) != null) {
                return root;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** The dialogs shown so far. */
    static Set<Dialog> dialogs() {
        // A copy is returned, so dialogs shown later do not change the snapshot.
        return new HashSet<>(ShadowDialog.getShownDialogs());
    }

    /** Waits until the loading dialogs screen opened since before (an upload, say) have closed again. */
    static void waitForLoading(Activity screen, Set<Dialog> before) {
        waitFor(() -> {
            // The wait ends only when at least one new dialog of screen has opened and every such
            // dialog has closed. If none opens, the wait lasts until waitFor gives up.
            boolean opened = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!before.contains(dialog) && ownedBy(dialog, screen)) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                    opened = true;
                }
            }
            return opened;
        });
    }

    private static boolean ownedBy(Dialog dialog, Activity screen) {
        Context context = dialog.getContext();
        // A dialog's context may wrap the activity, so base contexts are unwrapped until the
        // screen or a non-wrapper is reached.
        while (context != screen && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    /** Taps tapped (a list row, say) and opens the screen that starts, as the system would. */
    static <T extends Activity> T opened(View tapped) {
        // The empty loop drains the application's queue of started activities.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // only what this tap starts
        }
        tap(tapped);
        return next();
    }

    /**
     * Taps trigger on screen (a photo slot), picks a photo in the picker it opens and hands the picker's result back,
     * then waits for the upload that follows.
     */
    static void pickPhoto(Activity screen, View trigger) {
        Set<Dialog> before = dialogs();
        choosePhoto(screen, trigger);
        waitForLoading(screen, before);
    }

    /** Taps trigger on screen, picks a photo in the picker it opens and hands the picker's result back to screen. */
    static void choosePhoto(Activity screen, View trigger) {
        // Both permissions are granted so the trigger's permission check lets the picker start.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo is written before the picker is built, so the picker can list it.
        File photo = photo();
        IntentForResult request = startedForResult(screen, trigger);
        Activity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        // The picker's list is taken as the first child of its content view.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListAdapter rows = list.getAdapter();
        int position = -1;
        // The row whose item equals the file name is chosen. If several match, the last one wins.
        // If none matches, position stays -1.
        for (int i = 0; i < rows.getCount(); i++) {
            if (photo.getName().equals(rows.getItem(i))) {
                position = i;
            }
        }
        // The item is clicked with the position also used as its id.
        list.performItemClick(rows.getView(position, null, list), position, position);
        returnResult(screen, request, picker);
    }

    /** Hands the result of the screen that request started (and that has finished) back to screen, as the system does. */
    static void returnResult(Activity screen, IntentForResult request, Activity finished) {
        // The started screen must already have finished, and its result code and intent are read
        // from its shadow.
        assertTrue(finished.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Taps trigger (the signature slot), signs on the pad of the screen it opens, confirms, and hands the result back. */
    static void sign(Activity screen, View trigger) {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted external storage is set so the signature can be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentForResult request = startedForResult(screen, trigger);
        Activity signing = Robolectric.buildActivity(SignActivity.class, request.intent).setup().get();
        View pad = signing.findViewById(R.id.signaturePad);
        long now = SystemClock.uptimeMillis();
        // One stroke of twelve events: down at (20,20), then ten moves of 15 px right and 6 px
        // down every 20 ms, ending at (170,80), and the up there at 240 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 6, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 170, 80, 0));
        // This confirms the signature, and the signing screen then finishes with its result.
        click(signing, R.id.tvOk);
        waitFor(signing::isFinishing);
        // The snapshot is taken after signing ends but before the result is handed back, so only
        // the upload's dialog counts as new.
        Set<Dialog> before = dialogs();
        returnResult(screen, request, signing);
        waitForLoading(screen, before);
    }

    /** Taps trigger on screen and returns the request of the screen it starts for a result. */
    static IntentForResult startedForResult(Activity screen, View trigger) {
        // Drains the screen's queue of for-result starts.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // only what this tap starts
        }
        tap(trigger);
        // peek waits without consuming, so the entry is still there for the return below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Also takes the next entry off the application's started queue, so later checks of that
        // queue do not see this start.
        shadowOf(app()).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** A photo in the device's Pictures folder, where the picker finds it. */
    private static File photo() {
        // mkdirs' result is ignored, since the folder may already exist.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The same file name is rewritten on each call.
        File file = new File(dir, "bill.jpg");
        // A 64 by 48 grey image is saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure becomes a test failure.
            throw new AssertionError(e);
        }
        return file;
    }

    /** The content of the dialog screen shows now (the weight input, say). */
    static View dialogView(Activity screen) {
        // settle runs first, so a dialog opened by a posted action is already showing.
        settle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first, and the latest showing dialog of screen is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownedBy(shown.get(i), screen)) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog on " + screen);
    }

    /** Taps trigger and returns the intent of what it starts (a dialler, say), without opening it. */
    static Intent startedBy(View trigger) {
        // Drains the queue first, so the intent read after the tap is this tap's own.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // only what this tap starts
        }
        tap(trigger);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // A null here means the tap started nothing.
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** A sub-order of an OIL or CHEMICALS waybill as the server keeps it (for what the app shows nowhere). */
    static JsonObject subOrder(String id) {
        // A linear search over every order of the server's driver state returns the first
        // sub-order with that id. If there is none, the test fails.
        for (JsonElement order : server.state().getAsJsonObject("driver").getAsJsonArray("orders")) {
            for (JsonElement sub : order.getAsJsonObject().getAsJsonArray("subs")) {
                if (id.equals(sub.getAsJsonObject().get("id").getAsString())) {
                    return sub.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no sub-order " + id);
    }
}
