/*
 * Collects waybill search criteria (plate number, goods name, load and unload places, a start and
 * end date, and an urgent flag) and opens WaybillSearchListActivity with them as extras.
 * BaseActivity2 drives setup through initView for layout and field lookups, initListener for click
 * wiring, and initData for building the two pickers. onClick needs all three to have run, because
 * it uses both the pickers and the text fields. One TimePickerView serves both date fields:
 * dateTargetText records which field opened it and then receives the formatted date. The plan type
 * received from the home screen's search button is passed through untouched.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.util.DateUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 运单查询界面
 */

public class WaybillSearchActivity extends BaseActivity2{
    /**
     * Free-text criteria; an untouched field yields an empty string when the search starts.
     */
    EditText carEdit;
    EditText goodsNameEdit;
    EditText loadLocalEdit;
    EditText unloadLocalEdit;

    TextView dateStartText;
    TextView dateEndText;
    TextView stateText;

    /**
     * One picker shared by both date fields; it is built once in initDatePicker and retargeted
     * through dateTargetText on each open.
     */
    private TimePickerView timePicker;
    private OptionsPickerView statePicker;
    /**
     * Option labels in wheel order; the index the picker reports is looked up in this list.
     */
    private ArrayList<String> stateOptions = new ArrayList<>();
    // 当前正在选择日期的输入框
    private TextView dateTargetText;

    @Override
    protected void initView() {

        // The layout is set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.oactivity_waybill_search);
        initStatusBar(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "查询运单");
        // The header's right text uses this activity as its click listener, and onClick treats it
        // as the reset button under head_right_text.
        HeadUtils.setHeadRightText(this,"重置",this).setTextColor(Color.parseColor("#FF0680FC"));

        carEdit = findViewById(R.id.et_car);
        goodsNameEdit = findViewById(R.id.et_name);
        loadLocalEdit = findViewById(R.id.et_load);
        unloadLocalEdit = findViewById(R.id.et_unload);
        stateText = findViewById(R.id.tv_state);
        dateStartText = findViewById(R.id.tv_date_start);
        dateEndText = findViewById(R.id.tv_date_end);
    }

    @Override
    protected void initListener() {

        HeadUtils.bindBackOnClickId(this, R.id.activity_main);

        dateStartText.setOnClickListener(this);
        dateEndText.setOnClickListener(this);
        stateText.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Both pickers are built here rather than in initView, and onClick uses them, so initData
        // must run before any click can be handled.
        initDatePicker();

        initStatePicker();

    }

    @Override
    public void onClick(View view) {

        // Every click first hides the soft keyboard, including clicks that open a picker.
        HeadUtils.hideSoftInput(this);

        switch (view.getId()){
            case R.id.head_right_text:{

                carEdit.setText("");
                goodsNameEdit.setText("");
                loadLocalEdit.setText("");
                unloadLocalEdit.setText("");
                // The date texts are cleared to empty strings, and startSearch then sends empty
                // strings, not null.
                dateStartText.setText("");
                dateEndText.setText("");
                stateText.setText("");
                // The tag is cleared as well as the text, because startSearch reads the tag; this
                // makes the urgent flag null again.
                stateText.setTag(null);
                // Moves the urgent wheel back to index 0 so the next opening starts at the first
                // option.
                statePicker.setSelectOptions(0);

            } break;
            case R.id.tv_search:{

                startSearch();

            } break;

            case R.id.tv_date_start:
            case R.id.tv_date_end:{

                // The target is recorded before show, so onTimeSelect writes into whichever date
                // field was tapped.
                dateTargetText = (TextView) view;
                timePicker.show();
            } break;

            case R.id.tv_state:{

                statePicker.show();
            } break;
        }
    }

    private void startSearch() {
        String plateNumber = carEdit.getText().toString();
        String goodsName = goodsNameEdit.getText().toString();
        String loadLocalName = loadLocalEdit.getText().toString();
        String unloadLocalName = unloadLocalEdit.getText().toString();
        String selectDateStart = dateStartText.getText().toString();
        String selectDateEnd = dateEndText.getText().toString();
        // The urgent state comes from the tag, not the shown text, so after a reset or with no
        // choice made it is null rather than an empty string.
        String selectUrgentState = stateText.getTag() != null ?  stateText.getTag().toString() : null;

        Intent intent = new Intent(this,WaybillSearchListActivity.class);

        intent.putExtra("plateNumber",plateNumber);
        intent.putExtra("goodsName",goodsName);
        intent.putExtra("loadLocalName",loadLocalName);
        intent.putExtra("unLoadLocalName",unloadLocalName);
        intent.putExtra("urgentStatus",selectUrgentState);
        intent.putExtra("orderDateStart",selectDateStart);
        intent.putExtra("orderDateEnd",selectDateEnd);
        // The plan type comes from this activity's own launching intent; it is null if the caller
        // did not supply it.
        intent.putExtra("planType", getIntent().getStringExtra("planType"));
        startActivity(intent);
    }


    private void initDatePicker() {
        // calendar holds the current moment and is used both as the range end passed to
        // setRangDate and as the date the picker first shows.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The same formatted string shown in the field is later sent as orderDateStart or
                // orderDateEnd.
                String timeStr = DateUtil.formatDate(date);
                dateTargetText.setText(timeStr);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .isDialog(true)
                .setRangDate(null, calendar)
                .setDate(calendar)
                .build();

        // isDialog(true) above makes the picker use a dialog; the null checks still guard the
        // layout and window changes.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {

            // The picker content fills the width, wraps its height and sits at the bottom, with
            // both side margins set to zero.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    private void initStatePicker() {

        // Wheel order is fixed: index 0 is the first label, which the reset selects again.
        stateOptions.add("是");
        stateOptions.add("否");


        statePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = stateOptions.get(options1);
                // Text and tag both get the chosen label; only the tag is read when the search
                // starts.
                stateText.setText(tx);
                stateText.setTag(tx);
            }
        })
                .setTitleText("是否加急")
                .setLineSpacingMultiplier(2f)
                .build();

        // The options are attached after build and before the picker can be shown from onClick.
        statePicker.setPicker(stateOptions);

    }

}
