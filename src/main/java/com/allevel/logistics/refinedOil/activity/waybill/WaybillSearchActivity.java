/*
 * Collects waybill search criteria and passes them to WaybillSearchListActivity as intent extras.
 * The fields are car, goods name, load place, unload place, a date range and a status. initView
 * finds the views, initData builds two date pickers and a status options picker, and bindListeners
 * sends every tap to onClick, which opens a picker, starts the search or resets the form. Each
 * date picker stores the chosen day in its TextView's tag as epoch millis and checks the other
 * picker's tag, so the start cannot be set after the end. The status options are fetched from the
 * server on the first tap on the status field, into the stateTypes list that the options picker
 * shows.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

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
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.ISelectStateType;
import com.allevel.logistics.refinedOil.bean.SelectStateType;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DateUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WaybillSearchActivity extends BaseActivity2 {

    /**
     * Views found in initView. The three TextViews also keep state in their tags: both dates hold
     * epoch millis as a Long, the status holds its status value, and null means nothing chosen.
     */
    EditText etCar;
    EditText etName;
    EditText etLoad;
    EditText etUnload;
    TextView tvDateStart;
    TextView tvDateEnd;
    TextView tvState;
    /**
     * Built once in initData and reused on every tap. onClick calls show() on them without a null
     * check, so initData must have run first.
     */
    private TimePickerView startPicker;
    private TimePickerView endPicker;
    /**
     * Single-level picker over stateTypes. Its selection callback reads the list by the picked
     * position.
     */
    private OptionsPickerView statePicker;
    /**
     * Filled only by loadStateConfig through addAll. onClick treats an empty list as "not loaded
     * yet".
     */
    private ArrayList<SelectStateType> stateTypes = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_waybill_search);
        setTranslucentStatus(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "搜索运单");
        // Reset button in the title bar. This activity is passed as its listener, so its taps
        // reach onClick as R.id.head_right_text.
        ViewHelper.setRightText(this, "重置", this).setTextColor(Color.parseColor("#FF0680FC"));
        etCar = findViewById(R.id.et_car);
        etName = findViewById(R.id.et_name);
        etLoad = findViewById(R.id.et_load);
        etUnload = findViewById(R.id.et_unload);
        tvDateStart = findViewById(R.id.tv_date);
        tvDateEnd = findViewById(R.id.tv_date_end);
        tvState = findViewById(R.id.tv_state);
    }


    @Override
    protected void initData() {
        initStartPicker();
        initEndPicker();
        initStatePicker();
    }

    @Override
    protected void bindListeners() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
        tvDateStart.setOnClickListener(this);
        tvDateEnd.setOnClickListener(this);
        tvState.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);

        switch (v.getId()) {
            case R.id.tv_date:
                startPicker.show();
                break;
            case R.id.tv_date_end:
                endPicker.show();
                break;
            case R.id.tv_state:
                // An empty list means the status options have not been fetched yet. This tap only
                // starts the load and returns, and statePicker.show() is reached from the success
                // callback instead. If the load fails or comes back empty, the list stays empty,
                // so the next tap fetches again.
                if (stateTypes.size() == 0) {
                    loadStateConfig();
                    return;
                }
                statePicker.show();
                break;
            case R.id.tv_search:
                startSearch();
                break;
            // Reset clears the tags as well as the texts. startSearch and both date checks read
            // the tags, so a stale date tag would still block new choices. The pickers are moved
            // back to today and to the first status.
            case R.id.head_right_text:
                etCar.setText("");
                etName.setText("");
                etLoad.setText("");
                etUnload.setText("");
                tvDateStart.setText("");
                tvDateStart.setTag(null);
                startPicker.setDate(Calendar.getInstance());
                tvDateEnd.setText("");
                tvDateEnd.setTag(null);
                endPicker.setDate(Calendar.getInstance());
                tvState.setText("");
                tvState.setTag(null);
                statePicker.setSelectOptions(0);
                break;
        }
    }

    /**
     * Both dates are sent as the formatted text on screen, not as the millis in the tags. Empty
     * inputs go out as "", while the status is null when none was picked. The extra keys must
     * match those read in WaybillSearchListActivity.
     */
    private void startSearch() {
        String carNo = etCar.getText().toString();
        String goodsName = etName.getText().toString();
        String loadLocalName = etLoad.getText().toString();
        String unLoadLocalName = etUnload.getText().toString();
        String orderTimeStart = tvDateStart.getText().toString();
        String orderTimeEnd = tvDateEnd.getText().toString();
        // Reads the tag rather than the text, so the server status value is sent and not the shown
        // label.
        String orderStatus = tvState.getTag() != null ? tvState.getTag().toString() : null;

        Intent intent = new Intent(this, WaybillSearchListActivity.class);
        intent.putExtra("carNo", carNo);
        intent.putExtra("goodsName", goodsName);
        intent.putExtra("loadLocalName", loadLocalName);
        intent.putExtra("unLoadLocalName", unLoadLocalName);
        intent.putExtra("orderStatusSearch", orderStatus);
        intent.putExtra("orderTimeStart", orderTimeStart);
        intent.putExtra("orderTimeEnd", orderTimeEnd);
        startActivity(intent);
    }

    private void initStartPicker() {
        //时间选择器
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Rejects a start later than the chosen end and leaves the old text and tag in place. For
        // example, with the end on day 10, picking day 12 shows a toast and changes nothing. An
        // equal date passes, because only ">" is refused.
        startPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                if (tvDateEnd.getTag() != null) {
                    // The cast is valid because this tag is only set from date.getTime(), an
                    // autoboxed Long, or cleared to null by the reset.
                    long time = (long) tvDateEnd.getTag();
                    if (date.getTime() > time) {
                        DialogUtil.showToast(context, "起始日期不能大于截止日期");
                        return;
                    }
                }
                String strDate = DateUtil.formatDate(date);
                tvDateStart.setText(strDate);
                tvDateStart.setTag(date.getTime());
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

                .setDate(calendar)
                .build();

        // The picker runs as a Dialog. Its container is stretched to full width with zero side
        // margins, and the window is set to bottom gravity with a slide animation, so it opens as
        // a sheet from the bottom. If there is no dialog or window, the library defaults stay.
        Dialog mDialog = startPicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            startPicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }


    private void initEndPicker() {
        //时间选择器
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Mirrors the start picker: an end earlier than the chosen start is refused with a toast,
        // and a date equal to the start is accepted.
        endPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Compared in millis against the start tag. An unset start (null tag) imposes no
                // limit.
                if (tvDateStart.getTag() != null) {
                    long time = (long) tvDateStart.getTag();
                    if (date.getTime() < time) {
                        DialogUtil.showToast(context, "截止日期不能小于起始日期");
                        return;
                    }
                }
                String strDate = DateUtil.formatDate(date);
                tvDateEnd.setText(strDate);
                tvDateEnd.setTag(date.getTime());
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

                .setDate(calendar)
                .build();

        // Same bottom-sheet layout as the start picker.
        Dialog mDialog = endPicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            endPicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * 初始化选择器
     */
    private void initStatePicker() {
        //选项选择器
        statePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = stateTypes.get(options1).getStatusText();
                // The label is shown to the user, while the tag keeps the status value that
                // startSearch sends. Only options1 is used, since the list has a single level.
                tvState.setText(tx);
                tvState.setTag(stateTypes.get(options1).getStatusValue());
            }
        })
                .setTitleText("运单状态")
                .setLineSpacingMultiplier(2.0F)//自定义其它属性
                .build();

        // Given the list as it stands here, which is still empty. Entries are added later by
        // loadStateConfig.
        statePicker.setPicker(stateTypes);
    }

    /**
     * Posts platformType and an empty distributionType as JSON, with the request tagged by this
     * activity. When the reply is ok and its data is non-empty, it appends the entries to
     * stateTypes and opens the picker. Otherwise it shows a toast with the reply's message, or one
     * saying there is no status data.
     */
    private void loadStateConfig() {
        Map<String, Object> params = new HashMap<>();//要传送的json
        params.put("platformType", "APP_DRIVER_SEARCH");
        params.put("distributionType", "");
        JSONObject json = CommonUtil.mapToJson(params);
        PostRequest request = OkHttpUtil.post("https://api.logistics.example/refined_driver/driver/waybill/queryStatusConfig").tag(this)
                .upJson(json)
                .cacheMode(CacheMode.DEFAULT);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The reply is parsed twice: first as BaseData for the ok flag and message, then
                // as ISelectStateType for the list of options.
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (baseData.isOk()) {
                    ISelectStateType stateTypeRs = GsonUtil.fromJson(s, ISelectStateType.class);
                    if (stateTypeRs != null && stateTypeRs.getData() != null && stateTypeRs.getData().size() > 0) {
                        stateTypes.addAll(stateTypeRs.getData());
                        statePicker.show();
                    } else {
                        DialogUtil.showToast(context, "暂无状态信息");
                    }
                } else {
                    DialogUtil.showToast(context, baseData.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only defers to the base callback, with no toast. stateTypes stays empty, so the
                // next tap on the status field fetches again.
                super.onError(call, response, e);
            }
        });
    }

}
