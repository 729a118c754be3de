/*
 * Drives sign-up end to end against the test server: the phone step with an SMS code, the password
 * step, the vehicle step with bottom-sheet choices and three pictures, the person step with a city
 * dialog and one picture, then the done screen and a login with the new account. The codes the
 * server "sends" are read from server.state() by pin, and the pictures come from a JPEG written
 * into the device's Pictures folder before the app starts. The bottom sheets are worked through
 * touch events on their RecyclerView, found by text with viewWithText. The second test checks the
 * two ways the first step refuses to go on.
 */
package com.allevel.logistics.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.home.MainActivity;
import com.allevel.logistics.ui.login.LoginActivity;
import com.allevel.logistics.ui.login.SignUp2Activity;
import com.allevel.logistics.ui.login.SignUp5Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up: from the login screen's sign-up link to a new driver who can log in; and the first step's refusals. */
public class SignUpTest extends AppTestBase {

    /**
     * The phone number is used for the whole sign-up and then to find the new user among the
     * server's users.
     */
    private static final String PHONE = "13800000099";

    @Test
    public void aNewDriverSignsUpAndLogsIn() throws IOException {
        // Camera and storage are granted up front, so the picture picker opens without a
        // permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picture must exist before the app starts, so the picker has a file to list.
        putPictureOnTheDevice();
        Activity login = start();
        click(login, R.id.tvSignUp);

        Activity phone = next();
        type(phone, R.id.etPhone, PHONE);
        click(phone, R.id.tvGetCode);
        waitFor(() -> "获取验证码成功，请注意查收！".equals(lastToast()));
        // The code is the one the server keeps for this phone under the sign-up purpose, so the
        // step passes.
        type(phone, R.id.etCode, pin(PHONE));
        click(phone, R.id.tvNextStep);

        Activity password = next();
        assertEquals(SignUp2Activity.class, password.getClass());
        type(password, R.id.etPwd1, "Lz9k3m7q");
        type(password, R.id.etPwd2, "Lz9k3m7q");
        click(password, R.id.tvNextStep);

        Activity vehicle = next();
        click(vehicle, R.id.tvPlateNumType);
        chooseInSheet("黄牌");
        type(vehicle, R.id.etPlateNum, "黑A12345");
        click(vehicle, R.id.tvCarType);
        chooseInSheet("罐车类运单");
        assertEquals("黄牌", text(vehicle, R.id.tvPlateNumType));
        pickPictureFor(vehicle, R.id.ivImg1);
        pickPictureFor(vehicle, R.id.ivImg2);
        pickPictureFor(vehicle, R.id.ivImg3);
        click(vehicle, R.id.tvNextStep);

        Activity person = next();
        type(person, R.id.etName, "孙建国");
        type(person, R.id.etIdCard, "230102198801012345");
        type(person, R.id.etEmcName, "孙建民");
        type(person, R.id.etEmcPhone, "13900000088");
        click(person, R.id.tvCity);
        // The city chooser is a dialog, so the test waits until the newest dialog is showing
        // before searching its views for the city.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上海").performClick();
        assertEquals("上海", text(person, R.id.tvCity));
        pickPictureFor(person, R.id.ivImg1);
        click(person, R.id.tvNextStep);
        // The success toast shows that the person step's upload was accepted before the done
        // screen is taken.
        waitFor(() -> "注册成功！".equals(lastToast()));

        Activity done = next();
        assertEquals(SignUp5Activity.class, done.getClass());
        click(done, R.id.tvDone);
        Activity loginAgain = next();
        assertEquals(LoginActivity.class, loginAgain.getClass());
        JsonObject user = null;
        // The loop keeps the last user whose phone matches, and user stays null if none do, in
        // which case the next line fails with a NullPointerException.
        for (JsonElement each : server.state().getAsJsonArray("users")) {
            user = PHONE.equals(each.getAsJsonObject().get("phone").getAsString()) ? each.getAsJsonObject() : user;
        }
        // The two sheet choices reach the server's record as these stored values.
        assertEquals("213", user.get("carPlateType").getAsString());
        assertEquals("208", user.get("carType").getAsString());
        // Each of the four uploaded pictures is recorded under a path that starts with files/; the
        // photo name is the assertion message.
        for (String photo : new String[] {"pic1Name", "pic2Name", "pic4Name", "pic5Name"}) {
            assertTrue(photo, user.get(photo).getAsString().startsWith("files/"));
        }

        type(loginAgain, R.id.etPhone, PHONE);
        type(loginAgain, R.id.et_pwd, "Lz9k3m7q");
        click(loginAgain, R.id.tvLogin);
        assertEquals(MainActivity.class, next().getClass());
    }

    // a registered phone gets no code, and a wrong code does not go on
    @Test
    public void registeredPhoneOrWrongCodeStopsTheFirstStep() {
        Activity login = start();
        click(login, R.id.tvSignUp);
        Activity phone = next();
        type(phone, R.id.etPhone, "13800000001");
        click(phone, R.id.tvGetCode);
        // A phone already registered gets a refusal toast and no code.
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        type(phone, R.id.etPhone, "13800000098");
        click(phone, R.id.tvGetCode);
        waitFor(() -> "获取验证码成功，请注意查收！".equals(lastToast()));
        // The typed code always differs from the real one: if the pin is 000000 the test types
        // 111111, otherwise it types 000000.
        type(phone, R.id.etCode, "000000".equals(pin("13800000098")) ? "111111" : "000000");
        click(phone, R.id.tvNextStep);
        waitFor(() -> "验证码错误".equals(lastToast()));
        // No activity was started, so the wrong code kept the user on the first step.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static String pin(String phone) {
        // The server keys sign-up codes as phone plus ":RESIST", e.g. 13800000099:RESIST.
        return server.state().getAsJsonObject("driver").getAsJsonObject("pins").get(phone + ":RESIST").getAsString();
    }

    /** A photo in the device's Pictures folder, for the picker to list. */
    private static void putPictureOnTheDevice() throws IOException {
        // mkdirs makes sure the public Pictures folder exists before the file is written into it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "licence.jpg"))) {
            // An 800×600 blank bitmap saved as JPEG at quality 90 is enough for the picker to list
            // and upload.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Picks a picture for the view and gives its upload a moment, as a user would before going on. */
    private static void pickPictureFor(Activity host, int viewId) {
        pickPicture(host, viewId);
        // The deadline is wall-clock time, so the wait lasts a real 1.5 s after the pick before
        // the test goes on.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps the row with this text in the open bottom sheet. */
    private static void chooseInSheet(String item) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor(sheet::isShowing);
        // The row is found by its text anywhere in the sheet's views and must exist, with the item
        // as the failure message.
        View row = viewWithText(sheet.getWindow().getDecorView(), item);
        assertNotNull(item, row);
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        int[] rowAt = new int[2];
        int[] listAt = new int[2];
        row.getLocationInWindow(rowAt);
        list.getLocationInWindow(listAt);
        // The tap point is the row's center in the list's own coordinates: a row at window (40,
        // 500) in a list at (0, 300), 200 wide and 60 high, gives (140, 230).
        float x = rowAt[0] - listAt[0] + row.getWidth() / 2f;
        float y = rowAt[1] - listAt[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The tap goes through the list as a DOWN then an UP 50 ms later at the same point, rather
        // than as a click on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The sheet closing shows the choice was taken.
        waitFor(() -> !sheet.isShowing());
    }

    /**
     * A depth-first search in child order, returning the first TextView whose text equals the
     * given text exactly, or null when none does.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
