package com.allevel.logistics.refinedOil.check;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;

import org.junit.Test;
import org.robolectric.Shadows;

public class CheckProbeTest extends AppTestBase {
    @Test
    public void probe() {
        Activity home = logIn("driver2");
        System.out.println("HOME " + home.getClass());
        ViewGroup tabs = home.findViewById(R.id.ll_home_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) System.out.println("TAB " + i + " vis " + tabs.getChildAt(i).getVisibility());
        waitFor(() -> com.allevel.logistics.refinedOil.check.comm.UserManager.getUserId() != 0L);
        System.out.println("USERID " + com.allevel.logistics.refinedOil.check.comm.UserManager.getUserId());
        tabs.getChildAt(3).performClick();
        waitFor(() -> true);
        System.out.println("TOAST " + lastToast());
    }
}
