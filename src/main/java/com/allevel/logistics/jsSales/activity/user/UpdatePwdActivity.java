/*
 * Lets a signed-in user change the password. modifyPassword checks the fields in order and stops
 * at the first failure with a toast: old password present, new password present and 8 to 18
 * characters by ValidateUtil.checkLength, confirmation present and equal to the new password. It
 * then posts oldPwd, newPwd and newPwdAgain as JSON to modifyPwd behind a loading dialog. On
 * success it sends the same BROADCAST_REFRESH_LOGIN_OUT action the settings screen uses for
 * logout.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ValidateUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity2 {

    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_pwd_update);
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"修改密码");

        oldPwdEdit = findViewById(R.id.et_pwd_o);
        newPwdEdit = findViewById(R.id.et_pwd);
        confirmPwdEdit = findViewById(R.id.et_repwd);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_submit).setOnClickListener(this);
        ViewHelper.bindHideKeyboardById(this,R.id.activity_main);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        ViewHelper.hideKeyboard(this);

        if(v.getId()==R.id.tv_submit){
            modifyPassword();
        }
    }

    private void modifyPassword(){
        String oldPwd=oldPwdEdit.getText().toString();
        // Only the empty string is rejected; a password made of spaces passes this check.
        if("".equals(oldPwd)){
            ToastUtil.showToast(context,"原密码不能为空");
            return;
        }
        String newPwd=newPwdEdit.getText().toString();
        if("".equals(newPwd)){
            ToastUtil.showToast(context,"新密码不能为空");
            return;
        }
        // Length is checked before the confirmation field, so a short password is reported first;
        // for example, "abc123" (6 characters) fails here even when the confirmation matches.
        if(!ValidateUtil.checkLength(newPwd,8,18)){
            ToastUtil.showToast(context,"密码位数在8-18位");
            return;
        }
        String confirmPwd=confirmPwdEdit.getText().toString();
        if("".equals(confirmPwd)){
            ToastUtil.showToast(context,"确认密码不能为空");
            return;
        }
        // The comparison is case-sensitive, so "Abc12345" and "abc12345" are rejected as
        // different.
        if(!newPwd.equals(confirmPwd)){
            ToastUtil.showToast(context, "新密码两次输入不一致");
            return;
        }

        // Shown only after every check passes; both callbacks dismiss it.
        loadingHelper.show("加载中...");

        Map<String,Object> map = new HashMap();
        map.put("oldPwd", oldPwd);
        // Both newPwd and newPwdAgain take confirmPwd, which equals newPwd once the check above
        // has passed.
        map.put("newPwd", confirmPwd);
        map.put("newPwdAgain", confirmPwd);
        JSONObject json = AppStateUtil.toJsonObject(map);

        String url= "https://api.example/refined-js/app-driver/account/modifyPwd";
        // The request is tagged with this activity and sends the JSON map as its body.
        OkHttpUtil.post(url)
                .tag(this)//
                .cacheMode(CacheMode.DEFAULT)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        loadingHelper.dismiss();
                        BaseData result= JsonUtil.fromJson(body,BaseData.class);
                        // On a failed result the server's message is shown and the fields keep
                        // what was typed.
                        if(!result.isOk()){
                            ToastUtil.showToast(context,result.getMsg());
                            return;
                        }

                        ToastUtil.showToast(context,"密码修改成功！");

                        // Success sends a broadcast with the logout action and no extras; this
                        // screen is not finished here.
                        Intent intent = new Intent();
                        intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
                        sendBroadcast(intent);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingHelper.dismiss();
                        // A request error shows a generic failure toast after the dialog is
                        // dismissed.
                        ToastUtil.showToast(context,"密码修改失败！");
                    }
                });
    }
}
