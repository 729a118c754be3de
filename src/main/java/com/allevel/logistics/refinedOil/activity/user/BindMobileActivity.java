/*
 * Binds a phone number to the driver account using an SMS verification code. The code button calls
 * requestVerifyCode, which checks the number, disables the button and posts an SMS request of type
 * BIND; on success CheckCodeThread is started with countdownHandler, which shows the remaining
 * seconds and re-enables the button at zero. The submit button calls submitBind, which posts the
 * number and code, stores the current user and moves to MainActivity while closing the other
 * screens.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.App;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.UserInfo;
import com.allevel.logistics.refinedOil.custom.CheckCodeThread;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ValidateUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.allevel.logistics.refinedOil.base.AppConstants;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity2 {

    EditText phoneEditText;

    EditText codeEditText;

    TextView codeButton;

    /**
     * Reacts only to messages whose what is 1000 and reads the remaining seconds from key second,
     * defaulting to 0. For example, 45 shows 45s, while 0 restores the button text and makes it
     * clickable again.
     */
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                int time = msg.getData().getInt("second", 0);
                if (time == 0) {
                    codeButton.setText("获取验证码");
                    codeButton.setClickable(true);
                } else {
                    codeButton.setText(time + "s");
                }
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_mobile);
        initWindow(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "绑定手机号");

        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_code);
        codeButton = findViewById(R.id.tv_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Both buttons use this activity's onClick, which dispatches by view id.
        findViewById(R.id.tv_code).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ViewHelper.bindBackClickById(this, R.id.activity_main);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before either action runs.
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_code:
                requestVerifyCode();
                break;
            case R.id.tv_submit:
                submitBind();
                break;
        }
    }

    /**
     * Only checks that both fields are non-empty; the phone format is checked in
     * requestVerifyCode, not here.
     */
    private void submitBind() {
        String phone = phoneEditText.getText().toString();
        if ("".equals(phone)) {
            DialogUtil.showToast(context, "请输入手机号");
            return;
        }

        String code = codeEditText.getText().toString();
        if ("".equals(code)) {
            DialogUtil.showToast(context, "请输入验证码");
            return;
        }

        loadingDialog.showLoading("加载中...");
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);

        JSONObject jsonObject = CommonUtil.mapToJson(map);
        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/driver/bind/mobile").tag(this).cacheMode(CacheMode.DEFAULT).upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response httpResponse) {
                loadingDialog.dismissLoading();
                BaseData baseData = GsonUtil.fromJson(response, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                DialogUtil.showToast(context, "绑定成功！");

                // After a successful bind, the user from CommonUtil.getCurrentUser() is saved
                // under KEY_USER_INFO. MainActivity is started before finishAllExceptMain closes
                // the other activities, so the main screen is where the user lands.
                UserInfo userInfo = CommonUtil.getCurrentUser();
                CommonUtil.saveObject(context, userInfo, AppConstants.KEY_USER_INFO);

                //去首页
                startActivity(new Intent(context, MainActivity.class));
                App.Companion.getApp().finishAllExceptMain();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response,e);
                loadingDialog.dismissLoading();
                DialogUtil.showToast(context, "绑定失败！");
            }
        });
    }
    private void requestVerifyCode() {
        String phone = phoneEditText.getText().toString();
        if ("".equals(phone)) {
            DialogUtil.showToast(context, "手机号码不能为空");
            return;
        }
        // An empty number and a badly formatted one get different messages, and both stop before
        // the button is disabled, so no request is sent.
        if (!ValidateUtil.isMobileNumber(phone)) {
            DialogUtil.showToast(context, "手机号码格式不正确");
            return;
        }

        //发送验证码
        codeButton.setClickable(false);
        loadingDialog.showLoading("获取中...");
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", "BIND");

        JSONObject jsonObject = CommonUtil.mapToJson(map);
        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/sms/send").tag(this).cacheMode(CacheMode.DEFAULT).upJson(jsonObject);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String response, Call call, Response httpResponse) {
                loadingDialog.dismissLoading();
                BaseData baseData = GsonUtil.fromJson(response, BaseData.class);
                if (!baseData.isOk()) {
                    codeButton.setClickable(true);
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                new CheckCodeThread(countdownHandler).start();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismissLoading();
                DialogUtil.showToast(context, "获取验证码异常！");
                codeButton.setClickable(true);
            }
        });
    }
}
