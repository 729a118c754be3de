package com.allevel.logistics.jsSales;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class SalesProbeTest extends AppTestBase {
    @Test
    public void probe() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = logIn("driver4");
        System.out.println("HOME " + home.getClass());
        for (int i = 0; i < 20; i++) { advance(Duration.ofMillis(100)); try { Thread.sleep(100);} catch (Exception e) {} }
        dump(home.getWindow().getDecorView(), "");
        System.out.println("NEXT " + shadowOf(app()).peekNextStartedActivity());
        System.out.println("TOAST " + lastToast());
    }

    static void dump(View v, String indent) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
