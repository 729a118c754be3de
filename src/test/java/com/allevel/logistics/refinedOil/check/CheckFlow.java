/*
 * Before each test, resets the check part of the fake server's state from a copy taken the first
 * time, gives driver2 both identities, and stubs the task list, media provider and permissions.
 * openCheckTab then logs in and reaches the check tab. Helpers find that tab's fragments and their
 * RecyclerViews, and they call settle() between looks while polling for a row's step. takePicture
 * stands in for the camera by writing a JPEG to the requested output and returning RESULT_OK.
 * networkDown and networkUp swap the server-address property, and the @After method puts it back.
 */
package com.allevel.logistics.refinedOil.check;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.http.ServerSetting;
import com.allevel.logistics.refinedOil.activity.AlertFaceActivity;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.check.activity.CheckAllListFragment;
import com.allevel.logistics.refinedOil.check.activity.CheckListFragment;
import com.allevel.logistics.refinedOil.check.activity.CheckMainFragment;
import com.allevel.logistics.refinedOil.check.activity.ReCheckActivity;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the vehicle self-check (refinedOil/check) as driver2 sees it, and the user's gestures there: the
 * self-check tab of the refined-oil home, its two lists, the camera, dialogs and dropdowns. A tall screen shows
 * every row of a list at once.
 */
@Config(qualifiers = "h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class CheckFlow extends AppTestBase {

    /**
     * Static, so it keeps the check state as first seen; every later test restores from it rather
     * than from state an earlier test changed.
     */
    private static JsonObject seed;

    /**
     * Each test starts from the seeded check orders (one per step); driver2 drives the check vehicles and also
     * escorts, so the home shows the self-check tab; the device reports the app's task on top, as a phone does, and
     * the user has granted the permissions the home and the camera screens ask for.
     */
    @Before
    public void freshCheckData() {
        // Copied only once, before any test runs. Deep copies on both sides keep the stored seed
        // from being altered through the live state.
        if (seed == null) {
            seed = server.state().getAsJsonObject("check").deepCopy();
        }
        // add replaces the existing check member with a fresh copy.
        server.state().add("check", seed.deepCopy());
        // Every user whose account is driver2 gets identity DRIVER and ESCORT, replacing any
        // identity it had.
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if ("driver2".equals(user.get("account").getAsString())) {
                JsonArray identity = new JsonArray();
                identity.add("DRIVER");
                identity.add("ESCORT");
                user.add("identity", identity);
            }
        }
        // One running task whose top activity is MainActivity, so code that asks ActivityManager
        // for its tasks finds the app on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Registers MediaScanner under the MediaStore authority so calls to the media provider
        // reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /**
     * The device's media provider, as far as a camera intent needs it: Android hands a file:// photo target to it
     * ("scan_file") before the camera app starts, and keeps the file's uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores method and extras: every call answers with EXTRA_STREAM set to a file uri
            // for the path given in arg.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the other methods answer null or 0 and
            // store nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone loses its network (the server's address stops answering) until networkUp(). */
    static void networkDown() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            // Failing to get a port fails the test.
            throw new AssertionError(e);
        }
    }

    /** The phone has its network back. */
    static void networkUp() {
        // Points the property back at the fake server's url.
        System.setProperty(ServerSetting.PROPERTY, server.url());
    }

    /**
     * Runs after every test, so a test that fails while the network is down does not leave later
     * tests pointed at the closed port.
     */
    @After
    public void networkBack() {
        networkUp();
    }

    /** Logs driver2 in and opens the self-check tab (index 3) of the refined-oil home once the check account is known. */
    static MainActivity openCheckTab() {
        MainActivity home = logIn("driver2");
        // The next started activity is consumed either way, but it is closed only when it is the
        // face tip.
        Activity faceTip = next();
        if (faceTip instanceof AlertFaceActivity) {
            click(faceTip, R.id.v_close);
        }
        // Waits until UserManager holds a non-zero user id before the tab at index 3 is clicked.
        waitFor(() -> UserManager.getUserId() != 0L);
        ((ViewGroup) home.findViewById(R.id.ll_home_tab)).getChildAt(3).performClick();
        settle();
        return home;
    }

    /** The self-check tab's own view (the home's other tabs have views of the same ids). */
    static View checkTab(MainActivity home) {
        // Searches only the home's top-level fragments and throws when the check tab has not been
        // created.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckMainFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no self-check tab");
    }

    /** Lets the main looper run a few frames (layout, posted work). */
    static void settle() {
        // Five steps of 20 ms, 100 ms in all, so queued work gets several turns.
        for (int i = 0; i < 5; i++) {
            advance(Duration.ofMillis(20));
        }
    }

    /** The list of the self-check tab's page: 0 进行中, 1 已完成 (once the pager has made it). */
    static RecyclerView page(MainActivity home, int index) {
        // A one-slot array lets the lambda pass the found list out; settle runs before each look
        // so the pager has a chance to create the page.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            settle();
            list[0] = findPage(home, index == 0 ? CheckListFragment.class : CheckAllListFragment.class);
            return list[0] != null;
        });
        return list[0];
    }

    private static RecyclerView findPage(MainActivity home, Class<?> type) {
        // Looks one level down, in each top fragment's child fragments, and only at those that
        // already have a view; the first of the given class wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.getView() != null) {
                    return child.getView().findViewById(R.id.recyclerview_recyclerView);
                }
            }
        }
        return null;
    }

    /**
     * Opens the 已完成 page (its title in the tab strip) and taps its range: 0 本周, 1 本月, 2 全部 (the page does not
     * reload by itself when the user comes back to it).
     */
    static RecyclerView finished(MainActivity home, int range) {
        // Searches only the check tab's own view for the 已完成 title, so same-id strips on other
        // tabs are not hit.
        withText(checkTab(home).findViewById(R.id.magic_indicator), "已完成").performClick();
        RecyclerView list = page(home, 1);
        ((ViewGroup) ((View) list.getParent()).getRootView().findViewById(R.id.ll_day)).getChildAt(range).performClick();
        // The range row ll_day is reached from the list's root view; settle gives the tap's reload
        // some frames.
        settle();
        return list;
    }

    /** The view under root showing exactly the text. */
    static View withText(View root, String text) {
        // Exact match through contentEquals, with no visibility check, so hidden views can match;
        // the first hit depth-first wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row showing the plate, or null. */
    static View row(RecyclerView list, String plate) {
        // Checks only attached children and relies on the tall h4000dp screen set on the class to
        // keep every row attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView carNo = list.getChildAt(i).findViewById(R.id.tv_carNo);
            if (carNo != null && plate.contentEquals(carNo.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The step a list row shows for the plate, or null when no row shows it. */
    static String step(RecyclerView list, String plate) {
        View row = row(list, plate);
        // A row found by its plate must also carry R.id.tv_state.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

    /** Waits until the list shows the plate under the step (null: shows no row of it), settling between looks. */
    static void waitForStep(RecyclerView list, String plate, String expected) {
        // Objects.equals lets expected be null, in which case the wait ends once no row shows the
        // plate.
        waitFor(() -> {
            settle();
            return java.util.Objects.equals(expected, step(list, plate));
        });
    }

    /** Taps the row of the plate (it must be shown). */
    static void tapRow(RecyclerView list, String plate) {
        // Waits for the row to be attached, then looks it up again to click it.
        waitFor(() -> {
            settle();
            return row(list, plate) != null;
        });
        row(list, plate).performClick();
        settle();
    }

    /** The user comes back to the home when the screen on top of it closes: it pauses and resumes. */
    static void backTo(Activity home) {
        // Calls pause then resume through instrumentation, so the home's onPause and onResume code
        // runs as it would on a real return.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        settle();
    }

    /** The text of the latest toast, also for toasts with their own view (ToastHelper). */
    static String toast() {
        // Prefers the text in R.id.toast_text inside a toast's own view, then falls back to the
        // text Robolectric recorded. Returns null when no toast was shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.toast_text);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the entry from the dropdown list the screen shows (a PopupWindow holding a ListView). */
    static void pickFromDropdown(String entry) {
        // Waits for the latest popup to be showing; its list is either the content view itself or
        // the R.id.common_listview inside it.
        waitFor(() -> {
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView list = content instanceof ListView ? (ListView) content : content.findViewById(R.id.common_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are compared by String.valueOf of each adapter item. The item click passes a
            // null view, with i as both position and id.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("dropdown has no " + entry);
    }

    /** The camera the screen opened takes a picture: a real JPEG lands where the screen asked, and RESULT_OK returns. */
    static void takePicture(Activity screen) {
        // Takes the screen's next startActivityForResult request; it must carry the image-capture
        // action.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            throw new AssertionError("the screen opened no camera");
        }
        // The EXTRA_OUTPUT uri is used as a file path, so it must be a file-style uri.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            // A blank 640×480 RGB image is written as JPEG, after making the parent folders, so
            // the screen finds a readable file at the path it asked for.
            BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
            File file = new File(output.getPath());
            file.getParentFile().mkdirs();
            ImageIO.write(image, "jpg", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The same capture intent may also sit in the application's started-activity queue; it is
        // removed so that queue's next entry is what the test itself opens.
        Intent started = shadowOf(app()).peekNextStartedActivity();
        if (started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
            shadowOf(app()).getNextStartedActivity();
        }
        // Delivers RESULT_OK against the original request with an empty data intent; the photo
        // exists only at the output path.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** The self-check screen's item list, once its items have loaded. */
    static ListView selfCheckItems(Activity check) {
        // Waits until the adapter is set and exactly five rows are attached; any other count keeps
        // waitFor waiting.
        ListView items = check.findViewById(R.id.inspect_check_details);
        waitFor(() -> {
            settle();
            return items.getAdapter() != null && items.getChildCount() == 5;
        });
        return items;
    }

    static View itemRow(ListView items, int index) {
        // Turns an adapter index into a child index by subtracting the first visible position; for
        // example, index 3 with first visible 0 is child 3.
        settle();
        return items.getChildAt(index - items.getFirstVisiblePosition());
    }

    static String itemTitle(ListView items, int index) {
        return ((TextView) itemRow(items, index).findViewById(R.id.inspect_title)).getText().toString();
    }

    /** Takes counts[i] photos for item i through the item's "add" cell and the camera. */
    static void takeItemPhotos(Activity check, ListView items, int... counts) {
        // The add cell is the last child of the item's inspect_img grid, looked up again for each
        // photo. For example, counts 2, 0, 1 takes two photos for item 0 and one for item 2.
        for (int i = 0; i < counts.length; i++) {
            for (int n = 0; n < counts[i]; n++) {
                ViewGroup grid = itemRow(items, i).findViewById(R.id.inspect_img);
                grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_img).performClick();
                takePicture(check);
            }
        }
    }

    /** Taps the 复检 - 待检 row, answers 确定 to "是否受理该归检单" and returns the recheck screen that opens. */
    static Activity acceptRecheck(MainActivity home, String plate) {
        // The row is on the 进行中 list (page 0). The accept answer is on the dialog's negative
        // button, which is checked to read 确定 before it is pressed.
        tapRow(page(home, 0), plate);
        AlertDialog accept = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", accept.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        accept.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity recheck = next();
        assertEquals(ReCheckActivity.class, recheck.getClass());
        return recheck;
    }

    static ListView recheckItems(Activity recheck) {
        // Waits the same way as selfCheckItems, here for the recheck screen's lv_all.
        ListView items = recheck.findViewById(R.id.lv_all);
        waitFor(() -> {
            settle();
            return items.getAdapter() != null && items.getChildCount() == 5;
        });
        return items;
    }
}
