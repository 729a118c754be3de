/*
 * Drives driver3's logged-in home through the features that need the device: the contact and
 * navigation menu for each point on the execution screen, and the camera and signature pad whose
 * saved files are later picked from a file grid. It also covers the background position report and
 * the two-press back exit. Each test starts with logIn and takes each screen with next() in the
 * order the app opens them. Results from the camera, the pad and the grid reach the caller only
 * through returnResult.
 */
package com.allevel.logistics.oilDeposit;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.activity.CameraActivity;
import com.allevel.logistics.oilDeposit.activity.MainActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.ImageGridActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillConfirmActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoCtrlActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oil-deposit jobs that use the device (driver3): the point menu, camera, signature pad, stored files, location, back key. */
public class OilDepositDeviceTest extends OilDepositScreens {

    // on 运单执行 with two unload points, the menu asks for a point, then dials its contact; 导航 finds no
    // map app on this device; 新手问路 is not built yet.
    @Test
    public void pointMenuDialsNavigatesAndAsks() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        row(home, "2024-06-13 08:00").performClick();
        WaybillInfoCtrlActivity execute = next();
        // textOrNone gives "" until tv_text exists, so the wait keeps polling while the screen is
        // still loading instead of failing on a missing view.
        waitFor(() -> "卸货完成".equals(textOrNone(execute, R.id.tv_text)));

        // iv_btn opens the ll_btn menu, and choosing a point closes it again (checked below), so
        // each later action taps iv_btn first.
        click(execute, R.id.iv_btn);
        assertEquals(View.VISIBLE, execute.findViewById(R.id.ll_btn).getVisibility());
        click(execute, R.id.tv_call_phone);
        clickText(execute, "中石油阿城金源加油站");
        // Robolectric records started intents, and getNextStartedActivity hands back the next one,
        // here the dial intent for the chosen point's phone.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13804510707", dial.getDataString());
        assertEquals(View.GONE, execute.findViewById(R.id.ll_btn).getVisibility());

        click(execute, R.id.iv_btn);
        click(execute, R.id.tv_nav);
        clickText(execute, "哈尔滨龙运物流园");
        assertEquals("您的设备没有安装地图应用", lastToast());

        click(execute, R.id.iv_btn);
        click(execute, R.id.tv_xswl);
        clickText(execute, "哈尔滨龙运物流园");
        assertEquals("开发中..", lastToast());
    }

    // 拍照 and 签字 on 运单 keep a watermarked photo and a signature on the device; the proof screen then
    // picks them from the stored files instead of the camera and the pad.
    @Test
    public void storedPhotoAndSignatureAreUsedOnTheProofScreen() {
        MainActivity home = logIn("driver3");
        tab(home, 1);
        clickText(home, "拍照");
        // takePhotoAndKeep returns the camera screen, so its tv_user can be checked for the
        // logged-in driver's name on the watermark.
        assertEquals("王磊", text(takePhotoAndKeep(home), R.id.tv_user));
        assertEquals("保存成功", lastToast());
        clickText(home, "签字");
        sign(home);
        assertEquals("保存成功", lastToast());

        row(home, "2024-06-14 08:20").performClick();
        WaybillInfoCtrlActivity execute = next();
        waitFor(() -> "装货完成".equals(textOrNone(execute, R.id.tv_text)));
        click(execute, R.id.ll_submit);
        WaybillConfirmActivity proof = next();

        // After one tap the label offers a switch back to online signing, which shows that picking
        // from stored files is now active.
        click(proof, R.id.tv_select_type);
        assertEquals("切换为在线签字", text(proof, R.id.tv_select_type));
        signature(proof).performClick();
        pickStored(proof);
        // A tag on the signature view marks that the picked file has been attached.
        waitFor(() -> signature(proof).getTag() != null);

        // The grid only creates its cells once it is measured and laid out, so getChildAt(0) would
        // be null without this call.
        layOut(proof);
        ((ViewGroup) proof.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.ll_main).performClick();
        waitFor(() -> findText(proof, "从相册中选择") != null);
        clickText(proof, "从相册中选择");
        pickStored(proof);
        // The grid starts with one cell, the add cell. A count of 2 means the stored photo was
        // added beside it.
        waitFor(() -> ((GridView) proof.findViewById(R.id.grid_view)).getAdapter().getCount() == 2);
    }

    // with a position fix the home reports it every 30 s (the app shows nothing; the server keeps it).
    @Test
    public void homeReportsThePositionInTheBackground() {
        BDLocation fix = new BDLocation();
        fix.setLatitude(45.7565);
        fix.setLongitude(126.6424);
        // OilDepositScreens.noPosition clears this fix after the test, so it cannot leak into
        // other tests.
        LocationClient.setTestLocation(fix);
        logIn("driver3");
        // Thirty-one one-second steps carry the clock one second past the 30 s report interval.
        for (int i = 0; i < 31; i++) {
            advance(Duration.ofSeconds(1));
        }
        JsonObject locations = server.state().getAsJsonObject("oilDeposit").getAsJsonObject("locations");
        // The report goes to the server without waiting for it, so this polls until the "1003"
        // entry appears. The coordinates are then compared within 1e-6.
        waitFor(() -> locations.has("1003"));
        assertEquals(126.6424, locations.getAsJsonObject("1003").get("lon").getAsDouble(), 1e-6);
        assertEquals(45.7565, locations.getAsJsonObject("1003").get("lat").getAsDouble(), 1e-6);
    }

    // back once warns, back again within 2 s closes the app.
    @Test
    public void backTwiceExits() {
        MainActivity home = logIn("driver3");
        // Only ACTION_DOWN is sent, so the home must react to the key-down alone.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** Takes a photo in the camera the home opened and keeps it; returns the camera screen. */
    private static Activity takePhotoAndKeep(MainActivity home) {
        CameraActivity camera = next();
        click(camera, R.id.capture);
        // ll_main becomes visible once the shot is taken and its buttons are shown.
        waitFor(() -> camera.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("保存", text(camera, R.id.tv_use));
        click(camera, R.id.tv_use);
        // returnResult asserts that the camera is finishing, so tv_use must have closed it.
        returnResult(home, camera);
        return camera;
    }

    /** Picks the one stored file in the grid the caller opened, and hands it back. */
    private static void pickStored(Activity caller) {
        ImageGridActivity grid = next();
        layOut(grid);
        GridView cells = grid.findViewById(R.id.grid_view);
        // Exactly one stored file is expected each time: the photo or the signature saved earlier
        // in the test. A second file would fail here.
        assertEquals(1, cells.getAdapter().getCount());
        assertNotNull(cells.getChildAt(0));
        // Selecting cell 0 only marks it. head_right_text then confirms the choice and closes the
        // grid.
        cells.performItemClick(cells.getChildAt(0), 0, 0);
        click(grid, R.id.head_right_text);
        returnResult(caller, grid);
    }
}
