package com.allevel.logistics.oilDeposit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OilDepositJobsTest extends AppTestBase {

    @Test
    public void smoke() {
        MainActivity home = logIn("driver3");
        RecyclerView list = home.findViewById(R.id.recyclerview_recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        System.out.println("ROWS " + list.getChildCount() + " " + list.getAdapter().getItemCount());
    }
}
