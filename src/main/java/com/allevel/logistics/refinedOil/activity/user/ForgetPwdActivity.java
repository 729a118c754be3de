/*
 * Resets a forgotten password with an SMS code. The user enters a mobile number and requests a
 * code with type FORGET. Then they enter the code and the new password twice and submit. The code
 * button is disabled while the SMS request runs and during the countdown. CheckCodeThread sends
 * messages to countdownHandler, which update the button label until the count reaches 0 and
 * re-enable it.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.custom.CheckCodeThread;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ValidateUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity2 {

	EditText accountEdit;
	EditText codeEdit;
	EditText pwdEdit;
	EditText rePwdEdit;
	/**
	 * The same view as the tv_code click target, kept so its label and clickability can change
	 * during the countdown.
	 */
	TextView codeButton;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_pwd_forget);
		initTitleBar(true);
		ViewHelper.showLeftBack(this);
		ViewHelper.setActivityTitle(this, "重置密码");
		accountEdit = findViewById(R.id.et_account);
		codeEdit = findViewById(R.id.et_code);
		pwdEdit = findViewById(R.id.et_pwd);
		rePwdEdit = findViewById(R.id.et_repwd);
		codeButton = findViewById(R.id.tv_code);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.tv_code).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		ViewHelper.bindBackClickById(this, R.id.activity_main);
	}

	@Override
	protected void initData() {

	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either action, so toasts are not covered by it.
		ViewHelper.hideKeyboard(this);
		switch (v.getId()) {
		case R.id.tv_code:
			sendSmsCode();
			break;
		case R.id.tv_submit:
			resetPassword();
			break;
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure shows its toast and returns. The
	 * order is: mobile non-empty, code non-empty, password non-empty, length within 8–18,
	 * confirmation non-empty, then both entries equal. A 6-character password stops at the length
	 * check. The mobile format is checked only in sendSmsCode.
	 */
	private void resetPassword(){
		String mobile = accountEdit.getText().toString();
		if ("".equals(mobile)){
			DialogUtil.showToast(context, "请输入手机号");
			return;
		}
		String code = codeEdit.getText().toString();
		if ("".equals(code)){
			DialogUtil.showToast(context, "请输入验证码");
			return;
		}
		String pwd = pwdEdit.getText().toString();
		if ("".equals(pwd)){
			DialogUtil.showToast(context, "请设置登录密码");
			return;
		}
		if (!ValidateUtil.isLengthValid(pwd, 8, 18)){
			DialogUtil.showToast(context, "密码位数在8-18位");
			return;
		}
		String pwd1 = rePwdEdit.getText().toString();
		if ("".equals(pwd1)){
			DialogUtil.showToast(context, "确认密码不能为空");
			return;
		}
		if (!pwd.equals(pwd1)){
			DialogUtil.showToast(context, "新密码两次输入不一致");
			return;
		}
		loadingDialog.showLoading("加载中...");
		Map<String, Object> map = new HashMap<>();
		map.put("mobile", mobile);
		map.put("code", code);
		// pwd1 equals pwd at this point, so sending the confirmation value is the same as sending
		// pwd.
		map.put("newPwd", pwd1);
		JSONObject json = CommonUtil.mapToJson(map);

		PostRequest postRequest = OkHttpUtil.post("https://web-api.example/refined_driver/driver/forget")
				.tag(this).cacheMode(CacheMode.DEFAULT).upJson(json);

		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String body, Call call, Response response) {
				loadingDialog.hideLoading();
				BaseData baseData = GsonUtil.fromJson(body, BaseData.class);
				if (!baseData.isOk()) {
					DialogUtil.showToast(context, baseData.getMsg());
					return;
				}
				DialogUtil.showToast(context, "重置密码成功！");
				// The page closes only when the server accepts the reset. A rejection shows the
				// server's message and keeps the inputs.
				finish();
			}

			@Override
			public void onError(Call call, Response response, Exception exception) {
				super.onError(call, response, exception);
				loadingDialog.hideLoading();
				DialogUtil.showToast(context, "重置密码失败！");
			}
		});
	}
	
	private void sendSmsCode(){
		String mobile = accountEdit.getText().toString();
		if ("".equals(mobile)) {
			DialogUtil.showToast(context, "手机号码不能为空");
			return;
		}
		// A mobile number that is non-empty but badly formatted stops here, before the button is
		// disabled.
		if (!ValidateUtil.isMobile(mobile)){
			DialogUtil.showToast(context, "手机号码格式不正确");
			return;
		}
		
		// The button is disabled before the request so repeated taps cannot send several SMS
		// requests. Each failure path turns it back on; on success it stays off until the
		// countdown ends.
		codeButton.setClickable(false);
		loadingDialog.showLoading("获取中...");
		Map<String, Object> map = new HashMap<>();
		map.put("mobile", mobile);
		// "FORGET" marks this SMS as a password-reset code.
		map.put("type", "FORGET");
		JSONObject json = CommonUtil.mapToJson(map);

		PostRequest postRequest = OkHttpUtil.post("https://web-api.example/refined_driver/sms/send")
				.tag(this).cacheMode(CacheMode.DEFAULT).upJson(json);

		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String body, Call call, Response response) {
				loadingDialog.hideLoading();
				BaseData data = GsonUtil.fromJson(body, BaseData.class);
				if (!data.isOk()) {
					codeButton.setClickable(true);
					DialogUtil.showToast(context, data.getMsg());
					return;
				}
				// 短信发送成功后倒计时开启
				CheckCodeThread timeThread = new CheckCodeThread(countdownHandler);
				timeThread.start();
			}

			@Override
			public void onError(Call call, Response response, Exception exception) {
				super.onError(call, response, exception);
				loadingDialog.hideLoading();
				DialogUtil.showToast(context, "获取验证码异常！");
				codeButton.setClickable(true);
			}
		});
	}

	/**
	 * The handler is created when the field is initialised, on the thread that builds the
	 * activity, so the label is updated there. Only what == 1000 is handled. A message with second
	 * 45 shows "45s". A missing "second" value reads as 0, which ends the countdown and restores
	 * the label and clickability.
	 */
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == 1000 ){
				int sec = msg.getData().getInt("second", 0);
				if (sec == 0) {
					codeButton.setText("获取验证码");
					codeButton.setClickable(true);
				} else {
					codeButton.setText(sec + "s");
				}
			}
		}
	};
}
