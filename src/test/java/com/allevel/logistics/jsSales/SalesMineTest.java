/*
 * Checks the mine tab (tab 3) and each screen its rows open: profile, messages, training material,
 * feedback, share code, settings and logout. Several tests read or change the shared server's
 * state directly; for example, they raise the reported app version or read the hit count and the
 * feedback list. The @After sets the version back to "1" so that an update offer from one test
 * does not leak into the next. The training test also registers a fake reader app, so that the
 * system chooser has an app to offer for the downloaded file.
 */
package com.allevel.logistics.jsSales;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.MainActivity;
import com.allevel.logistics.jsSales.activity.user.CultivateListActivity;
import com.allevel.logistics.jsSales.activity.user.FeedbackActivity;
import com.allevel.logistics.jsSales.activity.user.MessageListActivity;
import com.allevel.logistics.jsSales.activity.user.SetActivity;
import com.allevel.logistics.jsSales.activity.user.ShareActivity;
import com.allevel.logistics.jsSales.activity.user.UserInfoActivity;
import com.allevel.logistics.jsSales.base.AppConfig;
import com.allevel.logistics.oilDeposit.activity.waybill.ViewPagerActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab and the screens its rows open. */
public class SalesMineTest extends SalesTestBase {

    @After
    public void currentVersion() {
        // Restores the version that settingsFindANewerVersionAndOfferIt raises; the server
        // outlives each test.
        server.state().getAsJsonObject("sales").getAsJsonObject("appConfig").addProperty("appVersion", "1");
    }

    /** From the start: logs in, opens the mine tab and taps its row with this id. */
    private static <T extends android.app.Activity> T mine(int rowId) {
        // Each call starts over from home(), so every test begins from a fresh home screen.
        return open(tab(home(), 3).findViewById(rowId));
    }

    @Test
    public void theProfileShowsIdentityAndLicences() {
        UserInfoActivity profile = mine(R.id.ll_center);
        // The name is the first field checked, so the other fields are only read after the profile
        // has loaded.
        until(() -> "赵敏".equals(text(profile, R.id.driverName)));
        assertEquals("女 / 13800000004", text(profile, R.id.tv_info));
        assertEquals("2015-03-20 — 2035-03-20", text(profile, R.id.idCardDate));
        // The state icon is checked by the resource it was created from, not by its pixels.
        assertEquals(R.mipmap.sic_zz_yx, shadowOf(((ImageView) profile.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId());
        assertEquals("2018-05-10 至 2028-05-10", text(profile, R.id.driverCardDate));
        assertEquals("苏交运危押320100012345", text(profile, R.id.escortNo));
        assertEquals("道路危险货物运输驾驶员", text(profile, R.id.dangerLicense));
        // The viewer opened from the escort copy starts at picture 2 of 2.
        ViewPagerActivity viewer = open(profile.findViewById(R.id.escortCopyUrl));
        assertEquals("2/2", text(viewer, R.id.head_center));
    }

    @Test
    public void messagesShowNewestFirst() {
        MessageListActivity messages = mine(R.id.ll_msg);
        View list = messages.findViewById(android.R.id.content);
        // Waiting for all four rows before reading any makes the positions below reliable.
        until(() -> rows(list).size() == 4);
        assertEquals("2024-06-12 07:40:05", column(list, R.id.tv_time).get(0));
        // Row 3 is the oldest message, because the list is newest first.
        assertEquals("您的押运员证将于2025-06-30到期，请提前办理换证。", column(list, R.id.tv_state).get(3));
    }

    @Test
    public void openingTrainingMaterialCountsAView() throws Exception {
        // A reader of text files on the device.
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.ReadActivity");
        // Registering an activity that handles ACTION_VIEW for text/plain gives the system chooser
        // an app to offer; without it, nothing could open the downloaded file.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(reader, filter);
        MainActivity home = home();
        CultivateListActivity material = open(tab(home, 3).findViewById(R.id.ll_pxcl));
        View list = material.findViewById(android.R.id.content);
        // The seeded hit count is 128 before the tap.
        assertEquals("128", text(row(list, "成品油罐车安全操作规程"), R.id.tv_number));
        row(list, "成品油罐车安全操作规程").performClick();
        // The tap itself must raise the count on the server from 128 to 129, read straight from
        // the server's state.
        until(() -> server.state().getAsJsonObject("sales").getAsJsonArray("cultivateFiles").get(0).getAsJsonObject().get("hits").getAsInt() == 129);
        // The document is fetched for TBS, which (no X5 core here) offers the apps that can show it; the one picked
        // gets it through the app's provider.
        File document = new File(app().getFilesDir(), "download/1.txt");
        // The download and the chooser arrive on their own, so the test waits for both the file
        // and the dialog with its once-only button.
        until(() -> document.exists() && ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仅此一次") != null);
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View entry = find(chooser, reader.getClassName());
        // The label's own view is not clickable, so the loop climbs to the first clickable
        // ancestor, which is the chooser row that takes the tap.
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        tap(chooser, "仅此一次");
        // The intent the app starts after the choice must target the registered reader's package.
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(reader.getPackageName(), view.getPackage());
        // Querying the intent's URI through the content resolver shows that the provider serves
        // the downloaded file: its name and byte length match the file on disk.
        try (Cursor file = app().getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("1.txt", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(document.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // Closing the list and opening it again makes it load afresh from the server.
        material.finish();

        CultivateListActivity again = open(tab(home, 3).findViewById(R.id.ll_pxcl));
        View list2 = again.findViewById(android.R.id.content);
        // The reopened list must show the new count, 129, taken from the server.
        until(() -> "129".equals(text(row(list2, "成品油罐车安全操作规程"), R.id.tv_number)));
    }

    @Test
    public void feedbackIsSent() {
        FeedbackActivity feedback = mine(R.id.ll_feedback);
        type(feedback, R.id.et_content, "希望增加卸油计时提醒");
        // The counter shows the typed length over the limit: the typed text has 10 characters.
        assertEquals("10/500", text(feedback, R.id.tv_length));
        click(feedback, R.id.tv_submit);
        toast("提交成功！");
        assertTrue(feedback.isFinishing());
        JsonArray sent = server.state().getAsJsonObject("sales").getAsJsonArray("feedback");
        // The newest entry of the server's feedback list holds exactly the typed text.
        assertEquals("希望增加卸油计时提醒", sent.get(sent.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void theShareCodeSavesToTheGalleryOnALongPress() {
        ShareActivity share = mine(R.id.ll_share);
        ImageView code = share.findViewById(R.id.iv_code);
        // The long press only makes sense once the code image has loaded.
        until(() -> code.getDrawable() != null);
        code.performLongClick();
        toast("图片保存成功");
    }

    @Test
    public void settingsShowTheVersionAndClearTheCache() throws IOException {
        File cache = new File(AppConfig.cachePath);
        cache.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, "tiles.bin"), "rw")) {
            // A 2 × 1024 × 1024 byte file is shown as "2.00M", so the size display counts in units
            // of 1024 × 1024 with two decimals.
            file.setLength(2 * 1024 * 1024);
        }
        SetActivity settings = mine(R.id.ll_set);
        assertEquals("v1.0.0", text(settings, R.id.tv_version));
        assertEquals("2.00M", text(settings, R.id.tv_file));
        click(settings, R.id.ll_clear);
        assertEquals("清除缓存成功！", lastToast());
        // After clearing, the size reads "0M" with no decimals, and the seeded file is gone.
        assertEquals("0M", text(settings, R.id.tv_file));
        assertFalse(new File(cache, "tiles.bin").exists());
    }

    @Test
    public void settingsFindANewerVersionAndOfferIt() {
        // With the server ahead of the app, the settings screen shows the new-version text and the
        // red dot without any tap.
        server.state().getAsJsonObject("sales").getAsJsonObject("appConfig").addProperty("appVersion", "2");
        SetActivity settings = mine(R.id.ll_set);
        until(() -> "发现新版本".equals(text(settings, R.id.tv_version)));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.v_red).getVisibility());
        // Tapping the update row then opens the same offer dialog that the home shows.
        click(settings, R.id.ll_upload);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void loggingOutOpensLoginAndTheNextStartToo() {
        MainActivity home = home();
        SetActivity settings = open(tab(home, 3).findViewById(R.id.ll_set));
        click(settings, R.id.tv_out);
        // Only after the logout is confirmed does the app open the login screen and finish both
        // the home and settings screens.
        confirm("是否退出登录");
        assertEquals(LoginActivity.class, next().getClass());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        // Starting the app again from the splash also routes to login, so the logout outlasts the
        // session.
        assertEquals(LoginActivity.class, start().getClass());
    }
}
