package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;

import org.junit.Test;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class OrderProbeTest extends AppTestBase {
    @Test
    public void probe() {
        Activity home = logIn("driver1");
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
