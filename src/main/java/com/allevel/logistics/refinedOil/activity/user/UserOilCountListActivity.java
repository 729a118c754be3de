/*
 * Shows the driver's oil statistics between two dates with totals above the list. Two day-level
 * pickers set the start and end; each label's tag holds the chosen time in milliseconds, and the
 * opposite picker uses it to reject an inverted range. Both date strings go into
 * UserOilCountSource, and every accepted change calls listHelper.refresh(). updateTotals moves the
 * three totals onto the UI thread for whichever caller supplies them. loadData must run before
 * either date label is tapped, because it builds both pickers.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.app.Dialog;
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
import com.allevel.logistics.refinedOil.adapter.OilCountAdapter;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.ErpDriverOilDataRespVo;
import com.allevel.logistics.refinedOil.bean.OilCount;
import com.allevel.logistics.refinedOil.custom.LoadViewFactory;
import com.allevel.logistics.refinedOil.datasource.UserOilCountSource;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人提货统计
 */
public class UserOilCountListActivity extends BaseActivity2 {
    private MVCHelper<List<OilCount>> listHelper;
    /**
     * The text shows the date, and the tag holds that date as a Long in milliseconds; the pickers
     * compare against the tag, not the text.
     */
    TextView startDateText, endDateText;
    private TimePickerView startPicker;
    private TimePickerView endPicker;
    UserOilCountSource dataSource;
    private RecyclerView recyclerView;
    TextView releaseQtyText;//提货量合计
    TextView planQtyText;//计划量合计
    TextView planRoadText;//运单量合计

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_oil_count);
        applyWindowStyle(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "油料统计");
        startDateText = findViewById(R.id.tv_date);
        endDateText = findViewById(R.id.tv_date_end);
        releaseQtyText = findViewById(R.id.tv_v1);
        planQtyText = findViewById(R.id.tv_v2);
        planRoadText = findViewById(R.id.tv_v3);

        PtrClassicFrameLayout mPtrLayout = findViewById(R.id.rotate_header_list_view_frame);
        MVCHelper.setLoadViewFractory(new LoadViewFactory());

        recyclerView = findViewById(R.id.recyclerview_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        listHelper = new MVCUltraHelper<>(mPtrLayout);

        dataSource = new UserOilCountSource(this);
        listHelper.setDataSource(dataSource);
        OilCountAdapter adapter = new OilCountAdapter(this);
        listHelper.setAdapter(adapter);
    }

    @Override
    protected void bindEvents() {
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPicker.show();
            }
        });

        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endPicker.show();
            }
        });
    }

    /**
     * Public and wrapped in runOnUiThread, so a caller on any thread can pass a result; each total
     * goes through setTextSafe.
     */
    public void updateTotals(final ErpDriverOilDataRespVo data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewHelper.setTextSafe(releaseQtyText, data.getDayReleaseQtyTotal());
                ViewHelper.setTextSafe(planQtyText, data.getDayPlanQtyTotal());
                ViewHelper.setTextSafe(planRoadText, data.getDayPlanRoadTotal());
            }
        });
    }

    @Override
    protected void loadData() {
        // Both pickers are built before the labels get their tags, and their listeners only read
        // those tags later, when the user picks a date.
        initStartPicker();
        initEndPicker();
        Date nowDate = new Date();
        String start = DateUtil.formatMonthStart(nowDate);
        startDateText.setText(start);
        // The tag is parsed back from the formatted text, so it holds the start of the month's
        // first day and not the current moment.
        startDateText.setTag(DateUtil.parseDate(start).getTime());

        // The default range runs from the first of the current month to today; on the 15th, for
        // example, both dates fall in the same month and span 15 days.
        String end = DateUtil.formatDate(nowDate);
        endDateText.setText(end);
        endDateText.setTag(DateUtil.parseDate(end).getTime());

        // Both bounds are set before the first refresh, so the first load already uses the range
        // shown on screen.
        dataSource.setOrderTimeStart(start);
        dataSource.setOrderTimeEnd(end);

        listHelper.refresh();
    }

    /**
     * Opens on the first day of the current month with year, month and day columns; there is no
     * setRangDate, so only the end-date check below limits the choice.
     */
    private void initStartPicker() {
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(DateUtil.parseDate(DateUtil.formatMonthStart(date)));
        startPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {


                // With the end tag at the 15th, a start of the 20th fails this test and only a
                // toast appears; the label, tag and data source keep their old values.
                if (endDateText.getTag() != null) {
                    long lastDate = (long) endDateText.getTag();
                    if (date.getTime() > lastDate) {
                        DialogUtil.showToast(activity, "起始日期不能大于截止日期");
                        return;
                    }
                }

                String dateStr = DateUtil.formatDate(date);
                startDateText.setText(dateStr);
                // The tag is updated together with the text, so the end picker checks against the
                // newly chosen start.
                startDateText.setTag(date.getTime());
                dataSource.setOrderTimeStart(dateStr);
                listHelper.refresh();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setDate(now)
                .build();

        Dialog datePickerDialog = startPicker.getDialog();

        if (datePickerDialog != null) {

            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            startPicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = datePickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Opens on today; like the start picker it sets no range, so only the start tag limits it.
     */
    private void initEndPicker() {
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        endPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {

                // This mirrors the start check: with the start tag at the 1st, an end date before
                // the 1st is rejected, while an end date equal to the start passes because the
                // test is strict.
                if (startDateText.getTag() != null) {
                    long lastDate = (long) startDateText.getTag();
                    if (date.getTime() < lastDate) {
                        DialogUtil.showToast(activity, "截止日期不能小于起始日期");
                        return;
                    }
                }

                String dateStr = DateUtil.formatDate(date);
                endDateText.setText(dateStr);
                // Storing the time in the tag lets the start picker check against this new end
                // before the next change.
                endDateText.setTag(date.getTime());
                dataSource.setOrderTimeEnd(dateStr);
                listHelper.refresh();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setDate(now)
                .build();

        // This styling is the same as the start picker's: a full-width container at the bottom,
        // plus a slide animation and bottom gravity when the dialog has a window.
        Dialog datePickerDialog = endPicker.getDialog();

        if (datePickerDialog != null) {

            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            endPicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = datePickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

}
