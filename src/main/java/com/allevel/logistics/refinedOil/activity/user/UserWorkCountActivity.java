/*
 * Shows a driver's workload for one month of the current year. initPicker fills roadTypes with
 * twelve (id, label) pairs, the id being year-MM and the label N月, and builds a picker over them.
 * initData preselects the current month and loads it, and each later picker choice loads the
 * chosen month. loadWorkCount posts the month id as date and parses the reply as IWorkCountData,
 * and showWorkCount writes each figure with its unit; a loading dialog covers each request and is
 * dismissed on both success and error.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.IWorkCountData;
import com.allevel.logistics.refinedOil.bean.RoadTypeData;
import com.allevel.logistics.refinedOil.bean.WorkCountData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.raizlabs.android.dbflow.StringUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工作量统计
 */
public class UserWorkCountActivity extends BaseActivity2 {

    TextView dateText;
    TextView weightText;
    TextView turnoverText;
    TextView shortsText;
    TextView longsText;
    TextView packingText;
    TextView unloadText;
    TextView emptyMileageText;
    TextView heavyMileageText;

    private OptionsPickerView pickerView;
    /**
     * Month options are stored as RoadTypeData pairs; position k holds month k+1, which initData
     * and the picker callback rely on when indexing.
     */
    private ArrayList<RoadTypeData> roadTypes = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_work_count);
        initStatusBar(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "工作量统计");
        dateText = findViewById(R.id.tv_date);
        weightText = findViewById(R.id.tv_hyl);
        turnoverText = findViewById(R.id.tv_zzl);
        shortsText = findViewById(R.id.tv_dttc);
        longsText = findViewById(R.id.tv_cttc);
        packingText = findViewById(R.id.tv_fztc);
        unloadText = findViewById(R.id.tv_fxtc);
        emptyMileageText = findViewById(R.id.tv_kcxc);
        heavyMileageText = findViewById(R.id.tv_zcxc);
        // Built here: initData, which runs before initListener, selects the current month in it.
        initPicker();
    }

    @Override
    protected void initListener() {
        // Tapping the month label opens the picker; a choice both relabels the view and reloads
        // the figures.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerView.show();
            }
        });
    }

    /**
     * 默认选中当前月份并加载数据
     */
    @Override
    protected void initData() {
        // The month string must parse to 1..12: for 07 the index is 7, so position 6 is selected,
        // the label becomes 7月 and the request uses year-07. A non-numeric string throws in
        // parseInt, and an out-of-range value throws in get.
        int index = Integer.parseInt(DateUtil.getCurrentMonth());
        pickerView.setSelectOptions(index - 1);
        String surName = roadTypes.get(index - 1).getName();
        dateText.setText(surName);
        loadWorkCount(roadTypes.get(index - 1).getId());
    }

    /**
     * 获取个人工作量统计
     */
    private void loadWorkCount(String date) {
        // Shown before each request and dismissed first thing in handleResponse and in onError.
        loadingDialog.show("加载中...");
        // The month id, such as year-03, is sent as the date parameter.
        OkHttpUtil.post("https://api.freight.example/refined_driver/driver/waybill/workload")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .params("date", date)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        handleResponse(s, call, response);
                    }

                    public void handleResponse(String output, Call call, Response response) {
                        // Dismissed before any of the branches below, so every outcome of a
                        // successful reply closes it.
                        loadingDialog.dismiss();
                        IWorkCountData data = GsonUtil.fromJson(output, IWorkCountData.class);
                        // Three outcomes: a parsed reply marked not ok shows the server message;
                        // an ok reply with data is displayed; a null parse or missing data shows
                        // 暂无信息.
                        if (data != null && !data.isOk()) {
                            DialogUtil.showToast(context, data.getMsg());
                            return;
                        }
                        if (data != null && data.getData() != null) {
                            // When a month returns no data, the earlier figures stay on screen,
                            // because showWorkCount is skipped.
                            showWorkCount(data.getData());
                        } else {
                            DialogUtil.showToast(context, "暂无信息");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        // The previous figures are also kept on error.
                        DialogUtil.showToast(context, "获取数据失败");
                    }
                });
    }

    /**
     * 显示工作量
     */
    protected void showWorkCount(WorkCountData data) {
        // A field is written only when StringUtils.isNotNullOrEmpty accepts its value. Every field is
        // cleared first, so a field that fails stays empty.
        ViewHelper.setTextSafe(weightText, "");
        ViewHelper.setTextSafe(turnoverText, "");
        ViewHelper.setTextSafe(shortsText, "");
        ViewHelper.setTextSafe(longsText, "");
        ViewHelper.setTextSafe(packingText, "");
        ViewHelper.setTextSafe(unloadText, "");
        ViewHelper.setTextSafe(emptyMileageText, "");
        ViewHelper.setTextSafe(heavyMileageText, "");
        // Units are appended per field: tons, ton-kilometres, trips for the four count fields, and
        // kilometres for the two mileage fields.
        if (StringUtils.isNotNullOrEmpty(data.getActualWeight())) {
            ViewHelper.setTextSafe(weightText, data.getActualWeight() + "吨");
        }
        if (StringUtils.isNotNullOrEmpty(data.getActualTurnover())) {
            ViewHelper.setTextSafe(turnoverText, data.getActualTurnover() + "吨公里");
        }
        if (StringUtils.isNotNullOrEmpty(data.getShorts())) {
            ViewHelper.setTextSafe(shortsText, data.getShorts() + "趟");
        }
        if (StringUtils.isNotNullOrEmpty(data.getLongs())) {
            ViewHelper.setTextSafe(longsText, data.getLongs() + "趟");
        }
        if (StringUtils.isNotNullOrEmpty(data.getPackingTime())) {
            ViewHelper.setTextSafe(packingText, data.getPackingTime() + "趟");
        }
        if (StringUtils.isNotNullOrEmpty(data.getUnloadTime())) {
            ViewHelper.setTextSafe(unloadText, data.getUnloadTime() + "趟");
        }
        if (StringUtils.isNotNullOrEmpty(data.getEmptyMileage())) {
            ViewHelper.setTextSafe(emptyMileageText, data.getEmptyMileage() + "公里");
        }
        if (StringUtils.isNotNullOrEmpty(data.getHeavyMileage())) {
            ViewHelper.setTextSafe(heavyMileageText, data.getHeavyMileage() + "公里");
        }
    }

    /**
     * 初始化本年度 12 个月的月份选择器
     */
    private void initPicker() {
        String year = DateUtil.getCurrentYear();
        for (int i = 1; i <= 12; i++) {
            // Months below 10 get a leading zero so every id has a two-digit month: with year Y,
            // i=3 gives Y-03 and 3月, and i=11 gives Y-11 and 11月.
            if (i < 10) {
                roadTypes.add(new RoadTypeData(year + "-0" + i, i + "月"));
            } else {
                roadTypes.add(new RoadTypeData(year + "-" + i, i + "月"));
            }
        }
        // The selection callback mirrors initData: options1 is the list position, so it relabels
        // the date view and reloads with that month's id.
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                String surName = roadTypes.get(options1).getName();
                dateText.setText(surName);
                loadWorkCount(roadTypes.get(options1).getId());
            }
        }).setTitleText("月份")
                .setLineSpacingMultiplier(2f)
                .build();
        // Only the first option level is set, so only options1 carries meaning in the callback.
        pickerView.setPicker(roadTypes);
    }
}
