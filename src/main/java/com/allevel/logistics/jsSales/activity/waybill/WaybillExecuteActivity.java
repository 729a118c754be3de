/*
 * Shows one waybill's summary and lets the driver confirm departure. initView points an
 * MVCNormalHelper at the scroll view, gives it a WaybillInfoSource keyed by the intent's "id"
 * extra and starts the load. When data arrives, the helper calls
 * WaybillDataAdapter.notifyDataChanged, which fills the fields and attaches the click handlers.
 * The submit tile asks for confirmation and then calls submitDepart, which posts the id and, when
 * one is known, the current location. On an OK reply the activity opens WaybillInfoActivity for
 * the same id and finishes itself.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.WaybillInfo;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.custom.LoadViewFactory;
import com.allevel.logistics.jsSales.datasource.WaybillInfoSource;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WaybillExecuteActivity extends BaseActivity2 {
    MVCHelper<WaybillInfo> infoHelper;

    /**
     * Id read from the launching intent. The data source, the depart request and both intents that
     * open WaybillInfoActivity all use it.
     */
    String waybillId;

    View scrollView;

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_waybill_execute);
        initStatusBar(true);

        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this, "运单执行");

        waybillId = getIntent().getStringExtra("id");

        // The load-view factory is registered on the class before the helper below is built.
        MVCHelper.setLoadViewFractory(new LoadViewFactory());
        scrollView = findViewById(R.id.sv_scrollView);
        infoHelper = new MVCNormalHelper(scrollView);
        infoHelper.setDataSource(new WaybillInfoSource(waybillId));
        infoHelper.setAdapter(new WaybillDataAdapter());
        // Starts the first load; ll_main stays as the layout defines it until bindInfo makes it
        // visible.
        infoHelper.refresh();
    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void setupData() {

    }

    /**
     * Keeps the last bound WaybillInfo so the MVC helper can read it back through getData and
     * isEmpty.
     */
    class WaybillDataAdapter implements IDataAdapter<WaybillInfo> {
        private WaybillInfo waybillInfo;

        @Override
        public WaybillInfo getData() {
            return getWaybillInfo();
        }

        @Override
        public void notifyDataChanged(WaybillInfo data, boolean hasMore) {
            bindInfo(data, hasMore);
        }

        public void bindInfo(WaybillInfo info, boolean hasMore) {
            // Stored first, so isEmpty reports false as soon as any data has been bound.
            this.waybillInfo = info;

            ViewHelper.setTextById(scrollView, R.id.projectNo, info.getProjectNo());
            ViewHelper.setTextById(scrollView, R.id.waybill, info.getWaybill());
            ViewHelper.setTextById(scrollView, R.id.carNo, info.getCarNo());
            // Joins goods name and weight, so a shipWt of 30 shows as the name, a space, 30 and
            // the tonnage unit.
            ViewHelper.setTextById(scrollView, R.id.goodsName, info.getGoodsName() + " " + info.getShipWt() + "吨");
            ViewHelper.setTextById(scrollView, R.id.loadEta, info.getLoadEta());
            ViewHelper.setTextById(scrollView, R.id.unLoadEta, info.getUnLoadEta());
            ViewHelper.setTextById(scrollView, R.id.loadLocalName, info.getLoadLocalName());
            ViewHelper.setTextById(scrollView, R.id.unLoadLocalName, info.getUnLoadLocalName());

            TextView tv_tip = scrollView.findViewById(R.id.tv_tip);
            TextView tv_text = scrollView.findViewById(R.id.tv_text);

            tv_tip.setText("请在执行发班时点击进行打卡。");
            tv_text.setText("发车");

            scrollView.findViewById(R.id.ll_main).setVisibility(View.VISIBLE);
            // The listeners are set again on every bind; setOnClickListener replaces the earlier
            // listener, so repeated refreshes leave one handler per tile.
            scrollView.findViewById(R.id.ll_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showConfirm(mContext, "提示", "确认进行发车？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only after the user accepts the confirmation dialog.
                            submitDepart();
                        }
                    });
                }
            });

            scrollView.findViewById(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WaybillInfoActivity.class);
                    intent.putExtra("id", waybillId);
                    startActivity(intent);
                }
            });
        }

        @Override
        public boolean isEmpty() {
            return waybillInfo == null;
        }

        public WaybillInfo getWaybillInfo() {
            return waybillInfo;
        }
    }

    /**
     * Builds the JSON body from waybillId, adding lat and lng only when AppStateUtil has a
     * location. Without a location, the request carries the id alone.
     */
    private void submitDepart() {
        Map<String, Object> params = new HashMap<>();

        BDLocation bdLocation = AppStateUtil.getLocation();
        if (bdLocation != null) {
            params.put("lat", bdLocation.getLatitude());
            params.put("lng", bdLocation.getLongitude());
        }
        params.put("waybillId", waybillId);
        JSONObject jsonObject = AppStateUtil.toJsonObject(params);

        // Both onSuccess and onError hide this dialog first thing, so it closes whichever way the
        // request ends.
        loadingDialog.showLoading("加载中...");

        PostRequest postRequest = OkHttpUtil.post("https://api.logistics.example/refined-js/app-driver/waybill/depart").tag(this)
                .cacheMode(CacheMode.DEFAULT).upJson(jsonObject);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingDialog.hideLoading();
                BaseData baseData = JsonUtil.fromJson(s, BaseData.class);
                // A non-OK business result shows the server's message and keeps the user on this
                // screen for another try.
                if (!baseData.isOk()) {
                    ToastUtil.showToast(mContext, baseData.getMsg());
                    return;
                }
                ToastUtil.showToast(mContext, "操作成功");

                Intent intent = new Intent(mContext, WaybillInfoActivity.class);
                intent.putExtra("id", waybillId);
                startActivity(intent);

                // Finishing after starting the details screen takes this screen off the back
                // stack, so Back does not lead to the depart button again.
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.hideLoading();
                ToastUtil.showToast(mContext, "操作失败");
            }
        });
    }
}
