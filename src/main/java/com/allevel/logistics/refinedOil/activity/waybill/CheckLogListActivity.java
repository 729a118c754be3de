/*
 * Shows a pull-to-refresh list of check-in records for the id passed in the launch intent, and
 * reloads it whenever a BROADCAST_REFRESH_REPORT broadcast arrives. An MVCUltraHelper joins the
 * PtrClassicFrameLayout, a CheckLogSource built from that id and a CheckLogAdapter, and every load
 * goes through the helper's refresh. The receiver is registered in initListener and unregistered
 * in onDestroy.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.CheckLogAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.CheckLog;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.CheckLogSource;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

public class CheckLogListActivity extends BaseActivity2 {

    private RecyclerView recyclerView;
    private MVCHelper<List<CheckLog>> helper;
    ReportRefreshReceiver receiver;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_list);
        enableBack(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "打卡记录");
        PtrClassicFrameLayout ptrClassicFrameLayout = findViewById(R.id.rotate_header_list_view_frame);
        // Called on the MVCHelper class itself, not on this screen's helper, and before that
        // helper is built below.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        helper = new MVCUltraHelper<>(ptrClassicFrameLayout);
        // The id extra is read once, so the data source keeps the same id for the life of this
        // screen.
        helper.setDataSource(new CheckLogSource(getIntent().getStringExtra("id")));
        helper.setAdapter(new CheckLogAdapter(this));
        // Starts the first load as soon as the views are wired.
        helper.refresh();
    }


    /**
     * 自定义刷新界面广播接收器
     */
    @Override
    protected void initListener() {

        // The null check stops a second call from registering the receiver twice.
        if (receiver == null) {
            receiver = new ReportRefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            intentFilter.addAction("BROADCAST_REFRESH_REPORT");
            registerReceiver(receiver, intentFilter);
        }

    }


    /**
     * 自定义广播接收器，接收需要刷新界面的广播
     */
    private class ReportRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "BROADCAST_REFRESH_REPORT".equals(intent.getAction())) {
                // Uses the helper built in initView, so the same data source and adapter are
                // reloaded.
                helper.refresh();
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering matches the null check in initListener.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void initData() {

    }


}
