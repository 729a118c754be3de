/*
 * Dialog-style screen for editing a waybill's actual loaded or unloaded quantity and posting it to
 * the server. initData reads the waybill id, the current value and a type flag from the intent.
 * Type 0 selects the loaded quantity and any other value selects the unloaded one, and the same
 * flag later picks the JSON key in submit. Confirm posts the value and closes the screen on
 * success, while cancel or a tap on the background closes it without saving. initView must run
 * before initData, because initData writes into the views that initView finds.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateLoadActivity extends BaseActivity2 {

    EditText inputEdit;

    TextView titleView;
    TextView confirmView;
    TextView cancelView;

    String waybillId;
    String value;
    int type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_load);

        titleView = findViewById(R.id.tv_title);
        inputEdit = findViewById(R.id.et_content);
        cancelView = findViewById(R.id.tv_submit_no);
        confirmView = findViewById(R.id.tv_submit_ok);

        // The outer layout acts as the dismiss area; the keyboard is hidden first so it does not
        // stay open after the screen finishes.
        findViewById(R.id.activity_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.hideKeyboard(UpdateLoadActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        waybillId = getIntent().getStringExtra("id");
        value = getIntent().getStringExtra("value");
        // A missing "type" extra defaults to 0, which selects the loaded quantity.
        type = getIntent().getIntExtra("type", 0);

        if (type == 0) { // 实装量
            titleView.setText("实装量");
        } else {
            titleView.setText("实卸量");
        }

        ViewHelper.setTextSafe(inputEdit, value);
    }

    @Override
    protected void bindListeners() {

        // The activity itself is the click listener, so both buttons are routed through onClick.
        findViewById(R.id.tv_submit_no).setOnClickListener(this);
        findViewById(R.id.tv_submit_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hidden before either branch so the keyboard closes whether the user cancels or submits.
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_submit_no:
                finish();
                break;
            case R.id.tv_submit_ok:
                submit();
                break;
        }
    }

    private void submit() {

        String load = inputEdit.getText().toString();
        // Only an exactly empty text is rejected here; whitespace-only input is sent as typed.
        if ("".equals(load)) {
            DialogUtil.showToast(mContext, titleView.getText().toString() +"不能不为空");
            return;
        }

        // The loading dialog is hidden again in both the success and the error callbacks.
        loadingDialog.showLoading("加载中...");

        Map<String, Object> params = new HashMap<>();
        // Only one quantity key is sent per request, chosen by the same type flag as the title;
        // for example, type 1 with input 20 sends actualUnLoadWg "20" together with the waybill
        // id.
        if (type == 0) { // 实装量
            params.put("actualLoadWg", load);
        } else {
            params.put("actualUnLoadWg", load);
        }
        params.put("waybill", waybillId);
        JSONObject jsonParams = CommonUtil.mapToJson(params);

        // The request is tagged with this activity and sends the parameter map as a JSON body.
        OkHttpUtil
                .post("https://api.example/refined_driver/driver/waybill/driverActual")
                .tag(this).cacheMode(CacheMode.DEFAULT)
                .upJson(jsonParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        handleSuccess(s, call, response);
                    }

                    public void handleSuccess(String s, Call call, Response response) {
                        loadingDialog.hideLoading();
                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        // A reply that parses but is not ok shows the server's message and keeps
                        // the screen open so the user can try again.
                        if (!baseData.isOk()) {
                            DialogUtil.showToast(mContext, baseData.getMsg());
                            return;
                        }
                        DialogUtil.showToast(mContext, "修改成功");
                        // The screen closes only on success; no result is set, so the caller
                        // receives the default cancelled result.
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.hideLoading();
                        DialogUtil.showToast(mContext, "修改失败");
                    }
                });
    }
}
