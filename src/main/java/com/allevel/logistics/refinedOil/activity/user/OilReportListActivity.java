/*
 * Lists the driver's oil reports for one month, with a year-month picker that refilters the list
 * and a broadcast receiver that reloads it. initView wires a pull-to-refresh MVCHelper to a
 * RefuelingDataSource and an OilReportListAdapter. loadData builds the picker, sets the current
 * month on both the label and the data source, and triggers the first refresh. Picking a month or
 * receiving the "BROADCAST_REFRESH_OIL_REPORT" action calls listHelper.refresh() again. The
 * receiver is registered at most once in loadData and released in onDestroy.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.adapter.OilReportListAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.OilReport;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.RefuelingDataSource;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 上报记录
 */
public class OilReportListActivity extends BaseActivity2 {
    /**
     * Loads pages from dataSource and pushes them into the adapter set in initView; refresh()
     * reloads from the first page using whatever date the data source holds at that moment.
     */
    private MVCHelper<List<OilReport>> listHelper;
    TextView dateText;
    private TimePickerView datePicker;
    /**
     * Holds the month filter; every path that changes the filter sets it here before calling
     * refresh, because the helper reads the date from this object.
     */
    RefuelingDataSource dataSource;
    private RecyclerView recyclerView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_oil_report_list);
        applyWindowStyle(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "上报记录");
        dateText = findViewById(R.id.tv_date);
        PtrClassicFrameLayout mPtrLayout = findViewById(R.id.rotate_header_list_view_frame);
        // Called on the MVCHelper class rather than on listHelper, so it is not tied to this
        // screen's helper; it runs before the helper is created below.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // MVCUltraHelper is bound to the pull-to-refresh frame, so both a pull-down and refresh()
        // reload through the same data source.
        listHelper = new MVCUltraHelper<>(mPtrLayout);
        dataSource = new RefuelingDataSource();
        listHelper.setDataSource(dataSource);
        OilReportListAdapter adapter = new OilReportListAdapter(this);
        listHelper.setAdapter(adapter);
    }

    @Override
    protected void bindEvents() {
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // datePicker is only built in loadData, so this listener relies on loadData having
                // run before the label is first tapped.
                datePicker.show();
            }
        });
    }

    @Override
    protected void loadData() {
        initDatePicker();

        // The default filter is the current month; the same string goes to the label and to the
        // data source so the two show the same month.
        String date = DateUtil.formatYearMonth(new Date());
        dateText.setText(date);
        dataSource.setDate(date);
        listHelper.refresh();
        // The null check keeps a second loadData call from registering a second receiver, which
        // would cause duplicate refreshes and leave one receiver unregistered in onDestroy.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(1000);
            // This action must match the string tested in RefreshReceiver and the one that senders
            // use.
            intentFilter.addAction("BROADCAST_REFRESH_OIL_REPORT");
            registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /**
     * Builds a dialog-style picker with only the year and month columns (the first two setType
     * flags), limited to the current moment by setRangDate and opened on the current month, so no
     * future month can be chosen.
     */
    private void initDatePicker() {
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {

                // The picked date is reduced to year-month text, and the label, the data source
                // and the reload are kept in step; for example, picking any day in March gives
                // that March's month string.
                String dateStr = DateUtil.formatYearMonth(date);
                dateText.setText(dateStr);
                dataSource.setDate(dateStr);
                listHelper.refresh();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .setRangDate(null, now)
                .setDate(now)
                .build();

        // Styling is applied only when the picker was built as a dialog, because the container
        // layout and the window animation below belong to that dialog.
        Dialog datePickerDialog = datePicker.getDialog();

        if (datePickerDialog != null) {

            // The container gets full width, content height and bottom gravity with zero side
            // margins, so the picker spans the screen edge to edge at the bottom.
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            datePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = datePickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Null until loadData registers it and again after onDestroy releases it; the null checks in
     * both places use it as the "registered" flag.
     */
    RefreshReceiver refreshReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here, once per registration, and the field is cleared so a
        // second pass cannot unregister it again.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits this action, so a
            // direct call with another intent does not reload the list.
            if (intent != null) {
                String broadcastType = intent.getAction();
                if ("BROADCAST_REFRESH_OIL_REPORT".equals(broadcastType)) {
                    listHelper.refresh();
                }
            }
        }
    }

}
