/*
 * Collects one vehicle-use application and posts it as form fields. The use-type and organisation
 * lists start empty and are fetched on the first tap of their field, which then opens the picker;
 * later taps open the picker straight from memory. A picker choice writes the caption into its
 * TextView and the id into that view's tag, and submitApply sends those tags. The dispatch
 * centre's key is fetched by initData and held in dispatchOrga, and both exits, a sent form and
 * the history icon, go through openList.
 */
package com.allevel.logistics.refinedOil.activity.user.apply;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.IData.ICheckBase;
import com.allevel.logistics.refinedOil.bean.IData.IOrgData;
import com.allevel.logistics.refinedOil.bean.IData.IOrgListData;
import com.allevel.logistics.refinedOil.bean.IData.IVehicleUseTypeListData;
import com.allevel.logistics.refinedOil.bean.OrgData;
import com.allevel.logistics.refinedOil.bean.VehicleUseType;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Vehicle-use application form of the check server: the kind of use and the using organisation
 * come from pickers filled from the server, the dispatch centre is the one of the user's
 * organisation, times come from time pickers, places and reason are typed. A sent application
 * opens the list of applications (whose back key returns here).
 */
public class ApplyCarActivity extends BaseActivity2 {

    /**
     * Captions of the picked values; typeText and orgaText also hold the chosen id as their tag,
     * which submitApply sends.
     */
    TextView typeText;
    TextView orgaText;
    TextView dispatchText;
    TextView beginText;
    TextView endText;
    EditText startEdit;
    EditText destinationEdit;
    EditText reasonEdit;
    /**
     * Each is sent as 1 when ticked and 0 otherwise.
     */
    CheckBox longDistanceBox;
    CheckBox holidayBox;
    CheckBox nightBox;
    CheckBox workBox;

    /**
     * Built once in initData over useTypes and organizations.
     */
    private OptionsPickerView<VehicleUseType> typePicker;
    private OptionsPickerView<OrgData> orgaPicker;
    /**
     * Final and only ever appended to. While one is empty, a tap on its field fetches it instead
     * of opening the picker.
     */
    private final ArrayList<VehicleUseType> useTypes = new ArrayList<>();
    private final ArrayList<OrgData> organizations = new ArrayList<>();
    /**
     * keyId of the dispatch centre. It is null until loadDispatchCenter succeeds, and is sent as
     * an empty string while null.
     */
    private String dispatchOrga;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_car);
        setBackEnabled(true);
        ViewHelper.setActivityTitle(this, "用车申请");
        // The right-hand icon opens the list without sending anything, and like a sent form it
        // closes this screen through openList.
        ViewHelper.setRightImage(this, R.mipmap.ic_ck_history, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList();
            }
        });
        typeText = findViewById(R.id.tv_type);
        orgaText = findViewById(R.id.tv_orga);
        dispatchText = findViewById(R.id.tv_dispatch);
        beginText = findViewById(R.id.tv_begin_time);
        endText = findViewById(R.id.tv_end_time);
        startEdit = findViewById(R.id.et_start);
        destinationEdit = findViewById(R.id.et_end);
        reasonEdit = findViewById(R.id.et_content);
        longDistanceBox = findViewById(R.id.cb_long_distance);
        holidayBox = findViewById(R.id.cb_holiday);
        nightBox = findViewById(R.id.cb_night);
        workBox = findViewById(R.id.cb_work);
    }

    @Override
    protected void initListener() {
        ViewHelper.bindBackClickById(this, R.id.activity_main);
        // All four pickable fields and the submit button route to onClick.
        typeText.setOnClickListener(this);
        orgaText.setOnClickListener(this);
        beginText.setOnClickListener(this);
        endText.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        typePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index into useTypes. The caption goes on screen and the id into
                // the tag, which is all submitApply reads.
                typeText.setText(useTypes.get(options1).getName());
                typeText.setTag(useTypes.get(options1).getId());
            }
        }).setTitleText("用车性质").setLineSpacingMultiplier(2.0f).build();
        typePicker.setPicker(useTypes);
        orgaPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                orgaText.setText(organizations.get(options1).getEccOrgaName());
                orgaText.setTag(organizations.get(options1).getKeyId());
            }
        }).setTitleText("用车单位").setLineSpacingMultiplier(2.0f).build();
        orgaPicker.setPicker(organizations);
        // The dispatch centre has no picker, so it is fetched at once rather than on a tap.
        loadDispatchCenter();
    }

    @Override
    public void onClick(View v) {
        // Any open keyboard is closed before a picker opens or the form is checked.
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_type:
                // The reply opens the picker itself. If the reply brought no rows, the list stays
                // empty and the next tap asks again.
                if (useTypes.size() == 0) {
                    loadUseTypes();
                } else {
                    typePicker.show();
                }
                break;
            case R.id.tv_orga:
                if (organizations.size() == 0) {
                    loadOrganizations();
                } else {
                    orgaPicker.show();
                }
                break;
            case R.id.tv_begin_time:
                pickTime(beginText);
                break;
            case R.id.tv_end_time:
                pickTime(endText);
                break;
            case R.id.tv_submit:
                submitApply();
                break;
        }
    }

    /**
     * A fresh picker per tap, writing into the view that was tapped, which is why target is final.
     */
    private void pickTime(final TextView target) {
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Fixed-width year-to-minute text matching the picker's columns, with seconds off,
                // so submitApply can order two times by plain string comparison.
                target.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).build().show();
    }

    private void loadUseTypes() {
        OkHttpUtil.get("http://exam.logistics.example/examin/vehicle/use/type").tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IVehicleUseTypeListData data = GsonUtil.fromJson(s, IVehicleUseTypeListData.class);
                        // A reply that parses but is not ok shows the server's message and adds
                        // nothing. A null parse, a missing list or an empty one shows the no-data
                        // toast.
                        if (data != null && !data.isOk()) {
                            DialogUtil.showToast(context, data.getErrorMessage());
                            return;
                        }
                        if (data == null || data.getList() == null || data.getList().size() <= 0) {
                            DialogUtil.showToast(context, "暂无信息");
                        } else {
                            // Reached only when a tap found the list empty: the rows are appended
                            // and the picker opened.
                            useTypes.addAll(data.getList());
                            typePicker.show();
                        }
                    }
                });
    }

    /**
     * The organisations under the user's one.
     */
    private void loadOrganizations() {
        // Same flow as loadUseTypes, with the user's org code placed in the path.
        OkHttpUtil.get(String.format("http://exam.logistics.example/examin/vehicle/organization/%s", UserManager.getOrgcode())).tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IOrgListData data = GsonUtil.fromJson(s, IOrgListData.class);
                        if (data != null && !data.isOk()) {
                            DialogUtil.showToast(context, data.getErrorMessage());
                            return;
                        }
                        if (data == null || data.getList() == null || data.getList().size() <= 0) {
                            DialogUtil.showToast(context, "暂无信息");
                        } else {
                            organizations.addAll(data.getList());
                            orgaPicker.show();
                        }
                    }
                });
    }

    /**
     * The dispatch centre of the user's organisation.
     */
    private void loadDispatchCenter() {
        OkHttpUtil.get(String.format("http://exam.logistics.example/examin/vehicle/organization/details/%s", UserManager.getOrgcode())).tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        IOrgData data = GsonUtil.fromJson(s, IOrgData.class);
                        // Any failure is silent: the dispatch text keeps what it showed, and
                        // dispatchOrga stays null.
                        if (data != null && data.isOk() && data.getData() != null) {
                            dispatchOrga = data.getData().getKeyId();
                            ViewHelper.setTextSafe(dispatchText, data.getData().getEccOrgaName());
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first gap, with a toast naming it. Only when all
     * pass is the indicator shown and the post sent.
     */
    private void submitApply() {
        // Tags are set only by a picker choice, so a null tag means nothing was chosen.
        if (typeText.getTag() == null) {
            DialogUtil.showToast(context, "请选择用车性质");
            return;
        }
        if (orgaText.getTag() == null) {
            DialogUtil.showToast(context, "请选择用车单位");
            return;
        }
        String start = startEdit.getText().toString().trim();
        String destination = destinationEdit.getText().toString().trim();
        // Both values were trimmed, so input of spaces alone counts as empty.
        if ("".equals(start) || "".equals(destination)) {
            DialogUtil.showToast(context, "请输入出发地和目的地");
            return;
        }
        String beginTime = beginText.getText().toString();
        String endTime = endText.getText().toString();
        if ("".equals(beginTime) || "".equals(endTime)) {
            DialogUtil.showToast(context, "请选择用车时间");
            return;
        }
        // Strings of the same width compare in time order. On the same day, an end at 14:00
        // against a start at 09:30 passes, while an end equal to or before the start is refused.
        if (endTime.compareTo(beginTime) <= 0) {
            DialogUtil.showToast(context, "结束时间须晚于开始时间");
            return;
        }
        String reason = reasonEdit.getText().toString().trim();
        if ("".equals(reason)) {
            DialogUtil.showToast(context, "请输入用车事由");
            return;
        }
        // Shown only after every check passes, and dismissed on both reply paths below.
        loadingDialog.show("加载中...");
        // Every value goes as a form field: the ids from the tags as text, the four flags as 1 or
        // 0, dispatchOrga or an empty string, and the user id as text.
        OkHttpUtil.post("http://exam.logistics.example/examin/vehicle/apply").tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .params("beginTime", beginTime)
                .params("endTime", endTime)
                .params("startingPlace", start)
                .params("destination", destination)
                .params("reason", reason)
                .params("useType", typeText.getTag().toString())
                .params("useOrga", orgaText.getTag().toString())
                .params("dispatchOrga", dispatchOrga == null ? "" : dispatchOrga)
                .params("isLongDistance", longDistanceBox.isChecked() ? "1" : "0")
                .params("isHoliday", holidayBox.isChecked() ? "1" : "0")
                .params("isNight", nightBox.isChecked() ? "1" : "0")
                .params("isWork", workBox.isChecked() ? "1" : "0")
                .params("vehicleUser", String.valueOf(UserManager.getUserId()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed before the reply is read, so neither outcome leaves the
                        // indicator up.
                        loadingDialog.dismiss();
                        ICheckBase data = GsonUtil.fromJson(s, ICheckBase.class);
                        // An unparsable reply gets the generic failure toast, and a not-ok one
                        // gets the server's message. Either way the form keeps what was entered
                        // for another try.
                        if (data == null || !data.isOk()) {
                            DialogUtil.showToast(context, data == null ? "提交失败！" : data.getErrorMessage());
                            return;
                        }
                        DialogUtil.showToast(context, "提交成功！");
                        // Success leaves through openList, which closes this form.
                        openList();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport failures end the same way as a failed reply: indicator down,
                        // generic toast, form kept.
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                        DialogUtil.showToast(context, "提交失败！");
                    }
                });
    }

    /**
     * The list takes this screen's place: its back key opens a fresh form.
     */
    private void openList() {
        startActivity(new Intent(context, ApplyCarListActivity.class));
        // Finishing drops everything typed here.
        finish();
    }
}
