/*
 * Lets the user change their password. Pressing submit runs submitNewPwd, which checks the three
 * fields in a fixed order and stops at the first failure with a toast. It then posts the old and
 * new password as JSON. On success it sends the logout broadcast, and on error it hides the
 * loading dialog and shows a toast.
 */
package com.allevel.logistics.oilDeposit.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.StringUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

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
     * 界面元素
     */
    EditText oldPwdInput, newPwdInput, confirmPwdInput;

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_pwd_update);
        setStatusBarTranslucent(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "修改密码");

        oldPwdInput = findViewById(R.id.et_pwd_o);
        newPwdInput = findViewById(R.id.et_pwd);
        confirmPwdInput = findViewById(R.id.et_repwd);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        // Submit is the only click that onClick acts on.
        findViewById(R.id.tv_submit).setOnClickListener(this);
        HeadUtils.bindBackOnClickId(this, R.id.activity_main);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        HeadUtils.hideSoftInput(this);
        switch (view.getId()) {
            case R.id.tv_submit:
                submitNewPwd();
                break;
        }
    }

    /**
     * 修改新密码
     */
    private void submitNewPwd() {
        String oldPwd = oldPwdInput.getText().toString();
        // Text is compared with equals, so a field holding only spaces passes this check.
        if ("".equals(oldPwd)) {
            UiUtil.showShortToast(context, "原密码不能为空");
            return;
        }

        String newPwd = newPwdInput.getText().toString();
        if ("".equals(newPwd)) {
            UiUtil.showShortToast(context, "新密码不能为空");
            return;
        }

        // Only the new password's length is checked. The confirmation must match it exactly, so it
        // falls in the same range.
        if (!StringUtils.isLengthInRange(newPwd, 8, 18)) {
            UiUtil.showShortToast(context, "密码位数在8-18位");
            return;
        }

        String confirmPwd = confirmPwdInput.getText().toString();
        if ("".equals(confirmPwd)) {
            UiUtil.showShortToast(context, "确认密码不能为空");
            return;
        }

        // Compared character for character, so case and spaces count.
        if (!newPwd.equals(confirmPwd)) {
            UiUtil.showShortToast(context, "新密码两次输入不一致");
            return;
        }

        loadingDialog.showLoading("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("originPwd", oldPwd);
        // At this point confirmPwd equals newPwd, so sending either gives the same value.
        params.put("currentPwd", confirmPwd);
        JSONObject jsonObject = CommonUtil.toJsonObject(params);
        PostRequest request = OkHttpUtil.post("http://203.0.113.1:7001/api/app-driver/driver/resetPwd")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .upJson(jsonObject);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // Hidden first so the dialog closes on both the failure and success paths.
                loadingDialog.hideLoading();
                BaseData baseData = GsonUtil.fromJson(body, BaseData.class);
                if (!baseData.isOk()) {
                    UiUtil.showShortToast(context, baseData.getMsg());
                    return;
                }

                // The activity stays open here; what follows the password change is left to
                // receivers of the logout broadcast.
                UiUtil.showShortToast(context, "密码修改成功！");
                //通知登出
                Intent intent = new Intent();
                intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
                sendBroadcast(intent);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.hideLoading();
                // Reached on transport errors only; a server rejection is reported through its own
                // message in onSuccess.
                UiUtil.showShortToast(context, "密码修改失败！");
            }
        });
    }
}
