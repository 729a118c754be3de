/*
 * Lets a logged-in driver change their password: onClick sends the submit button to
 * submitPassword. submitPassword checks the three fields in order, stops at the first failure with
 * a toast, then posts the old and new passwords as JSON. While the request runs a loading dialog
 * is shown. On success it sends the same logout broadcast the settings screen uses.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ValidateUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity2 {
    /**
     * Current password; it is sent as "originPwd" and checked here only for being non-empty.
     */
    EditText oldPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pwd_update);
        applyWindowStyle(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "修改密码");
        oldPwdInput = findViewById(R.id.et_pwd_o);
        newPwdInput = findViewById(R.id.et_pwd);
        confirmPwdInput = findViewById(R.id.et_repwd);
    }

    @Override
    protected void bindEvents() {
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ViewHelper.bindBackClickById(this, R.id.activity_main);
    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_submit:// 提交
                submitPassword();
                break;
        }
    }

    /**
     * The checks run in a fixed order and each stops at its first failure: old empty, new empty,
     * new length, confirmation empty, mismatch. For example, an empty old password plus a
     * 5-character new one only reports the old field.
     */
    private void submitPassword() {
        String oldPassword = oldPwdInput.getText().toString();
        if ("".equals(oldPassword)) {
            DialogUtil.showToast(activity, "原密码不能为空");
            return;
        }
        String newPassword = newPwdInput.getText().toString();
        if ("".equals(newPassword)) {
            DialogUtil.showToast(activity, "新密码不能为空");
            return;
        }


        // The length is checked on the new password alone; the confirmation needs no separate
        // check because it must then equal this value.
        if (!ValidateUtil.isLengthValid(newPassword, 8, 18)) {
            DialogUtil.showToast(activity, "密码位数在8-18位");
            return;
        }

        String newPassword2 = confirmPwdInput.getText().toString();
        if ("".equals(newPassword2)) {
            DialogUtil.showToast(activity, "确认密码不能为空");
            return;
        }
        // Both fields are compared exactly, so a trailing space in only one of them counts as a
        // mismatch.
        if (!newPassword.equals(newPassword2)) {
            DialogUtil.showToast(activity, "新密码两次输入不一致");
            return;
        }

        // Shown only after every check passes, and dismissed in both callbacks so it cannot stay
        // open after the request ends.
        loadingDialog.show("加载中...");

        Map<String, Object> map = new HashMap<>();
        map.put("originPwd", oldPassword);
        // newPassword2 is sent, and it is equal to newPassword at this point because of the check
        // above.
        map.put("newPwd", newPassword2);

        JSONObject jsonObject = CommonUtil.mapToJson(map);

        OkHttpUtil.post("https://api.example/refined_driver/driver/resetPwd").tag(this).cacheMode(CacheMode.DEFAULT).upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The dialog is dismissed before parsing, so it closes whether the server accepts
                // the change or rejects it.
                loadingDialog.dismiss();
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(activity, baseData.getMsg());
                    return;
                }

                DialogUtil.showToast(activity, "密码修改成功！");

                // The success toast is followed by "BROADCAST_REFRESH_LOGIN_OUT", the same action
                // as a manual logout in SetActivity.
                Intent intent = new Intent();
                intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
                sendBroadcast(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport failure shows a generic message; rejections from the server go
                // through onSuccess with the server's own message instead.
                loadingDialog.dismiss();
                DialogUtil.showToast(activity, "密码修改失败！");
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
