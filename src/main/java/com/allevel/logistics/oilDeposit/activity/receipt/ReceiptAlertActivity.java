/*
 * Shows order text passed in the launching Intent and makes the driver wait out a countdown before
 * the confirm button can post the order code to the receipt endpoint. initData starts a one-second
 * Handler loop. Each tick lowers the countdown field and relabels the button, and at zero the loop
 * enables the button. onBackPressed reads the same field, so Back is ignored until the count
 * reaches zero. A successful post closes the screen and sends a refresh-status broadcast, while
 * failures only show a toast.
 */
package com.allevel.logistics.oilDeposit.activity.receipt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 接单确认
 */
public class ReceiptAlertActivity extends BaseActivity2 {

	/**
	 * 界面元素
	 */
	TextView contentView, submitView;

	//数据
	String orderCode;
	/**
	 * Seconds left before confirming is allowed. The Handler loop lowers it and onBackPressed
	 * checks it, so both depend on this one value.
	 */
	int countdown = 10;

	@Override
	protected void initView() {
		setContentView(R.layout.oactivity_receipt_alert);

		orderCode = getIntent().getStringExtra("orderCode");

		String content = getIntent().getStringExtra("content");
		contentView = findViewById(R.id.tv_content);
		contentView.setText(content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		submitView = findViewById(R.id.tv_submit);

		// A tap on the outer layout closes the screen at any time, even while the countdown is
		// still blocking Back.
		findViewById(R.id.activity_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.hideKeyboard(ReceiptAlertActivity.this);
				finish();
			}
		});
		// Gives the inner panel a click listener that onClick ignores. Taps inside the panel are
		// consumed here and never reach the outer layout that finishes the screen.
		findViewById(R.id.ll_big).setOnClickListener(this);
		// Stays disabled until the Handler loop reaches zero.
		submitView.setEnabled(false);

	}

	@Override
	protected void initData() {
		// The first tick comes one second after start. With countdown at 10, the label shows 10s
		// at one second and 1s at ten seconds, and the button is enabled at eleven seconds.
		handler.sendEmptyMessageDelayed(100, 1000);
	}

	@Override
	protected void initListener() {
		// Relies on initView having already assigned submitView.
		submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ViewHelper.hideKeyboard(this);
    	switch (v.getId()) {
			case R.id.tv_submit:
				submitReceipt();
				break;
		}
	}

	/**
	 * 接单
	 */
	private void submitReceipt() {
		loadingDialog.showLoading("加载中...");
		Map<String, Object> params = new HashMap<>();
		params.put("orderCode", orderCode);
		JSONObject jsonObject = CommonUtil.toJsonObject(params);
		PostRequest request = OkHttpUtil.post("http://203.0.113.1:7001/api/app-driver/app/order/receipt")
				.tag(this)
				.cacheMode(CacheMode.DEFAULT)
				.upJson(jsonObject);

		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String body, Call call, Response response) {
				loadingDialog.hideLoading();
				BaseData baseData = GsonUtil.fromJson(body, BaseData.class);
				if (!baseData.isOk()) {
					UiUtil.showShortToast(context, baseData.getMsg());
					return;
				}

				UiUtil.showShortToast(context, "接单成功");
				ReceiptAlertActivity.this.finish();

				//通知刷新状态
				Intent intent = new Intent();
				intent.setAction("BROADCAST_REFRESH_STATUS");
				// Sent after finish() has been requested, so receivers of this action can reload
				// order status once the dialog is gone.
				sendBroadcast(intent);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				loadingDialog.hideLoading();
				UiUtil.showShortToast(context, "接单失败");
			}
		});
	}

	/**
	 * 等待
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					if (countdown > 0) {
						submitView.setText("我已阅读并确认(" + countdown + "s)");
						countdown--;
						// Re-posts itself while the count is positive, so exactly one message is
						// pending at a time until the else branch stops the loop.
						handler.sendEmptyMessageDelayed(100, 1000);
					} else {
						submitView.setText("我已阅读并确认");
						submitView.setTextColor(Color.parseColor("#FFFFFF"));
						submitView.setEnabled(true);
					}
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// While countdown is positive the press is swallowed; from zero the normal Back handling
		// runs.
		if (countdown <= 0) {
			super.onBackPressed();
		}
	}
}
