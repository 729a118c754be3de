/*
 * Collects free-text feedback and posts it as a JSON object with a single "content" key. A text
 * watcher keeps a running "n/500" character counter up to date. Submit hides the keyboard, rejects
 * empty input and sends the request. Success shows a toast and closes the page. A server rejection
 * or network error leaves the text in place so it can be sent again.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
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
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity2 {

	EditText contentEdit;
	TextView lengthText;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_feedback1);
		initTitleBar(true);
		ViewHelper.showLeftBack(this);
		ViewHelper.setActivityTitle(this, "意见反馈");
		contentEdit = findViewById(R.id.et_content);
		lengthText = findViewById(R.id.tv_length);
	}

	@Override
	protected void initListener() {
		ViewHelper.bindBackClickById(this, R.id.activity_main);
		findViewById(R.id.tv_submit).setOnClickListener(this);

		// Only onTextChanged does any work; the other two callbacks are required by TextWatcher.
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
				// The counter reads the whole field instead of using the callback arguments.
				// Typing 12 characters shows "12/500". This code only displays the 500 cap and
				// does not cut the text.
				String val = contentEdit.getText().toString();
				lengthText.setText(val.length() + "/500");
			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
			}
		});
	}

	@Override
	protected void initData() {}

	@Override
	public void onClick(View v) {
		ViewHelper.hideKeyboard(this);
		switch (v.getId()) {
		case R.id.tv_submit:
			submitFeedback();
			break;
		}
	}

	private void submitFeedback(){
		String content = contentEdit.getText().toString();
		// Only the exact empty string is blocked here, so content made only of spaces still
		// reaches the server.
		if ("".equals(content)){
			DialogUtil.showToast(context, "建议内容不能为空");
			return;
		}
		loadingDialog.showLoading("加载中...");
		Map<String, Object> map = new HashMap<>();
		// The map holds one entry and is turned into the JSON body by CommonUtil.mapToJson.
		map.put("content", content);
		JSONObject json = CommonUtil.mapToJson(map);
		PostRequest postRequest = OkHttpUtil.post("https://web-api.example/refined_driver/feedback/add")
				.tag(this).cacheMode(CacheMode.DEFAULT).upJson(json);

		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String body, Call call, Response response) {
				loadingDialog.hideLoading();
				BaseData data = GsonUtil.fromJson(body, BaseData.class);
				// On a server rejection the page stays open with the text intact, and the server's
				// message is shown.
				if (!data.isOk()) {
					DialogUtil.showToast(context, data.getMsg());
					return;
				}
				DialogUtil.showToast(context, "提交成功！");
				// The page closes only after the server accepts the feedback.
				finish();
			}

			@Override
			public void onError(Call call, Response response, Exception exception) {
				super.onError(call, response, exception);
				loadingDialog.hideLoading();
				DialogUtil.showToast(context, "提交失败！");
			}
		});
	}
}
