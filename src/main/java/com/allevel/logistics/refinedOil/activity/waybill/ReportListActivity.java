/*
 * Lists the exception reports of one waybill, whose id comes from the "id" intent extra, in a
 * pull-to-refresh RecyclerView. An MVCUltraHelper on the PtrClassicFrameLayout passes
 * ExReportListDataSource results to ReportListAdapter and loads once in initView. A broadcast
 * receiver, registered in bindListeners and removed in onDestroy, repeats that load whenever
 * "BROADCAST_REFRESH_REPORT" is sent while the screen exists.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.ReportListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ReportListData;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.ExReportListDataSource;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class ReportListActivity extends BaseActivity2 {

    private RecyclerView recyclerView;

    private MVCHelper<List<ReportListData>> helper;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_list);

        setTitleBarEnabled(true);

        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "运单异常记录");

        PtrClassicFrameLayout ptrFrameLayout = findViewById(R.id.rotate_header_list_view_frame);

        // The load view factory is set through a static MVCHelper method, before the helper below
        // is built.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        helper = new MVCUltraHelper<>(ptrFrameLayout);

        helper.setDataSource(new ExReportListDataSource(getIntent().getStringExtra("id")));
        helper.setAdapter(new ReportListAdapter(this));

        helper.refresh();
    }

    RefreshReceiver receiver;

    @Override
    protected void bindListeners() {
        // The null check keeps the receiver from being registered a second time if bindListeners
        // runs again.
        if (receiver == null) {
            receiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter();
            // Priority only orders delivery of ordered broadcasts; a normal broadcast reaches
            // every matching receiver regardless.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction("BROADCAST_REFRESH_REPORT");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared so the null checks here and in bindListeners see that nothing is registered
            // any more.
            receiver = null;
        }
    }

    @Override
    protected void initData() {

    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Null intents and other actions are ignored; because the filter admits only this one
            // action, the check acts as a guard.
            if (intent != null) {
                String action = intent.getAction();
                if ("BROADCAST_REFRESH_REPORT".equals(action)) {
                    helper.refresh();
                }
            }
        }
    }

}
