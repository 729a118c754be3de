/*
 * Shows one waybill's details and lets the driver accept it while its status is INIT. initView
 * reads the waybill number from the launching intent and connects an MVCHelper to a
 * WaybillInfoSource and the inner WaybillInfoAdapter. onResume refreshes that helper, which loads
 * the waybill and hands it to the adapter. The adapter fills the text views and decides what the
 * bottom bar offers. Accepting goes through a confirmation dialog to updateOrderStatus, which
 * posts the status change with the current coordinates and closes the screen on success.
 */
package com.allevel.logistics.refinedOil.activity.receipt;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.WaybillInfo;
import com.allevel.logistics.refinedOil.datasource.WaybillInfoSource;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 运单详情
 */
public class ReceiptInfoActivity extends BaseActivity2 {

    /**
     * Read from the intent extra waybillNo and used both to load the details and as a field in the
     * status update request.
     */
    String waybillNo;

    View rootView;

    String orderStatus = "INIT";

    MVCHelper<WaybillInfo> waybillHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receipt_info);
        initWindow(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "任务详情");

        // If the launching intent lacks the extra, this is null and is passed on as is to the data
        // source and the request body.
        waybillNo = getIntent().getStringExtra("waybillNo");
        rootView = findViewById(R.id.sv_scrollView);
        // The data source and adapter must be set before any refresh, since the helper loads from
        // the one and delivers to the other.
        waybillHelper = new MVCNormalHelper<>(rootView);
        waybillHelper.setDataSource(new WaybillInfoSource(waybillNo));
        waybillHelper.setAdapter(new WaybillInfoAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the waybill and runs fillData again, so coming back
        // from the location settings re-checks CommonUtil.getLocation() and can switch the bar
        // from the settings prompt to the accept action. The null check skips this if the helper
        // does not exist yet.
        if (waybillHelper != null) {
            waybillHelper.refresh();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    // -------------------------------------dataAdapter-------------------------------
    class WaybillInfoAdapter implements IDataAdapter<WaybillInfo> {

        /**
         * The last waybill delivered by the helper; isEmpty reports true until the first load sets
         * it.
         */
        private WaybillInfo waybillInfo;
        @Override
        public WaybillInfo getData() {
            return getWaybillInfo();
        }

        @Override
        public void notifyDataChanged(final WaybillInfo data, boolean isRequesting) {
            fillData(data, isRequesting);
        }

        /**
         * Every call first hides the bar and the settings button and resets the submit background,
         * then shows only what the current status and location allow, so visibility from an
         * earlier load never carries over.
         */
        public void fillData(final WaybillInfo waybillInfo, boolean isRefresh) {
            this.waybillInfo = waybillInfo;
            orderStatus = waybillInfo.getOrderStatus();
            ViewHelper.setText(rootView, R.id.tv_waybill, waybillInfo.getWaybill());
            ViewHelper.setText(rootView, R.id.tv_orderTime, waybillInfo.getOrderTime());
            ViewHelper.setText(rootView, R.id.tv_goodsName, waybillInfo.getGoodsName());
            ViewHelper.setText(rootView, R.id.tv_distributionWg, waybillInfo.getShipWt());
            ViewHelper.setText(rootView, R.id.tv_actualLoadWg, waybillInfo.getActualLoadWg());
            ViewHelper.setText(rootView, R.id.tv_actualUnLoadWg, waybillInfo.getActualUnLoadWg());
            ViewHelper.setText(rootView, R.id.tv_startingPoint, waybillInfo.getStartingPoint());
            ViewHelper.setText(rootView, R.id.tv_loadLocalName, waybillInfo.getLoadLocalName());
            ViewHelper.setText(rootView, R.id.tv_unLoadLocalName, waybillInfo.getUnLoadLocalName());
            ViewHelper.setText(rootView, R.id.tv_carNo, waybillInfo.getCarNo());
            ViewHelper.setText(rootView, R.id.tv_driverName, waybillInfo.getDriverName());
            ViewHelper.setText(rootView, R.id.tv_belongsOrg, waybillInfo.getBelongsOrg());
            //底部按钮显示
            View bottomLayout = findViewById(R.id.ll_bottom);
            TextView submitButton = findViewById(R.id.tv_submit);
            TextView infoText = findViewById(R.id.tv_btn_info);
            TextView setButton = findViewById(R.id.tv_btn_set);
            bottomLayout.setVisibility(View.GONE);
            setButton.setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.bg_yd_btn);
            // Only INIT shows the bar; for any other status the listeners below are still set, but
            // the bar stays hidden.
            if ("INIT".equals(waybillInfo.getOrderStatus())) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Without a location, the submit button gets the alternate background and a listener
            // with an empty body, so tapping it sends nothing; the settings button leads to
            // checkLocationAndPermission instead.
            if (CommonUtil.getLocation() == null) {
                infoText.setText("无法打卡，定位失败，请开启位置服务");
                setButton.setText("前往设置");
                submitButton.setBackgroundResource(R.drawable.bg_yd_btn_n);
                setButton.setVisibility(View.VISIBLE);
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLocationAndPermission();
                    }
                });
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                infoText.setText("接单前请先确认运单信息无误!");
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeOrder("TAKE_ORDER");
                    }
                });
            }
        }

        public WaybillInfo getWaybillInfo() {
            return waybillInfo;
        }

        @Override
        public boolean isEmpty() {
            return waybillInfo == null;
        }
    }

    // ----------------------------------------------------------------------------

    private void takeOrder(final String status) {
        // The status change runs only after the user confirms; from fillData the status is always
        // TAKE_ORDER.
        DialogUtil.showConfirmDialog(this, "立即接单", "确定立即接单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOrderStatus(status);
            }
        });
    }

    private void updateOrderStatus(final String status) {
        loadingDialog.showLoading("加载中...");

        BDLocation location = CommonUtil.getLocation();
        Map<String, Object> map = new HashMap<>();
        map.put("orderStatusEnum", status);
        map.put("waybillNo", waybillNo);
        // The location is read again here rather than reused from fillData; when it is null, both
        // coordinates go out as 0, e.g. startLat 0 and startLon 0.
        if (location != null) {
            map.put("startLat", location.getLatitude());
            map.put("startLon", location.getLongitude());
        } else {
            map.put("startLat", 0);
            map.put("startLon", 0);
        }

        JSONObject jsonObject = CommonUtil.mapToJson(map);
        PostRequest request = OkHttpUtil.post("https://api.example/refined_driver/driver/waybill/updateStatus").tag(this).cacheMode(CacheMode.DEFAULT).upJson(jsonObject);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response httpResponse) {
                loadingDialog.dismissLoading();
                BaseData baseData = GsonUtil.fromJson(response, BaseData.class);
                // A response that is not ok shows the server message and keeps the screen open for
                // another attempt; only success finishes the activity.
                if (!baseData.isOk()) {
                    DialogUtil.showToast(context, baseData.getMsg());
                    return;
                }
                DialogUtil.showToast(context, "接单成功！");
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call,response,e);
                loadingDialog.dismissLoading();
                DialogUtil.showToast(context, "接单异常！");
            }
        });
    }

    /**
     * With GPS off, opens the system location settings and stops; otherwise opens the app's
     * permission settings, whose comeback action is empty, so the re-check happens through
     * onResume.
     */
    private void checkLocationAndPermission() {
        if (!CommonUtil.isGpsEnabled(this)) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return;
        }
        AndPermission.with(this).runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {
            }
        }).start();
    }
}
