/*
 * Registers the current account's face. As soon as the page starts, it uploads the saved
 * head_tmp.jpg photo, with the account from CommonUtil.getCurrentAccount() in the query string. On
 * success the page swaps the registration panel for the result panel and clears the faceTip
 * preference. On a server rejection or a network error it shows a toast and closes. The confirm
 * button only closes the page.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.view.View;

import com.baidu.aip.fl.Config;
import com.baidu.aip.fl.utils.ImageSaveUtil;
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

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class FaceRegActivity extends BaseActivity2 {

	/**
	 * regView shows while the upload runs; resultView replaces it after a successful upload.
	 */
	View regView;
	View resultView;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_face_reg);
		initTitleBar(true);
		ViewHelper.showLeftBack(this);
		ViewHelper.setActivityTitle(this, "人脸识别");
		regView = findViewById(R.id.ll_reg);
		resultView = findViewById(R.id.ll_result);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		String file = ImageSaveUtil.loadCameraBitmapPath(this, "head_tmp.jpg");
		uploadFace(new File(file));
	}

	private void uploadFace(File pic){
		loadingDialog.showLoading("上传中...");
		// The account id travels in the URL, and the photo travels in the multipart body under
		// "file".
		PostRequest postRequest = OkHttpUtil.post("https://face-ai.example/ai/regFaceToken?userId=" +
				CommonUtil.getCurrentAccount()).tag(this).isMultipart(true).cacheMode(CacheMode.DEFAULT);
		postRequest.params("file", pic);
		postRequest.headers("uuid", OkHttpUtil.equipmentId);
		postRequest.headers("system", OkHttpUtil.equipment);
		postRequest.headers("key", Config.key);

		postRequest.execute(new StringCallback() {
			@Override
			public void onSuccess(String body, Call call, Response response) {
				loadingDialog.hideLoading();
				BaseData data = GsonUtil.fromJson(body, BaseData.class);
				// Unlike face login, a rejected upload closes the page instead of showing an error
				// panel.
				if (!data.isOk()) {
					DialogUtil.showToast(context, data.getMsg());
					finish();
					return;
				}
				// On success the server's message is shown, rather than fixed text.
				DialogUtil.showToast(context, data.getMsg());
				regView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				// faceTip is set to false only after a successful registration; prefs comes from
				// BaseActivity2.
				prefs.put("faceTip", false);
			}

			@Override
			public void onError(Call call, Response response, Exception exception) {
				super.onError(call, response, exception);
				loadingDialog.hideLoading();
				DialogUtil.showToast(context, "注册失败");
				finish();
			}
		});
	}
}
