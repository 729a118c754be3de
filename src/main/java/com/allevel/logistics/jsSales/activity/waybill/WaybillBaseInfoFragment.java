/*
 * Shows the details of a single waybill and lets the driver accept it. initView takes the host
 * activity's progress HUD and its "id" intent extra, then wires an MVCNormalHelper to a
 * WaybillInfoSource and the inner BaseInfoAdapter and starts a load. The helper passes the loaded
 * WaybillInfo to notifyDataChanged, which fills every view and rebuilds the embedded map fragment.
 * The accept button runs a confirm dialog and then takeOrder. A successful request calls
 * refreshData, which reloads and rebinds the page.
 */
package com.allevel.logistics.jsSales.activity.waybill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.WaybillChange;
import com.allevel.logistics.jsSales.bean.WaybillException;
import com.allevel.logistics.jsSales.bean.WaybillInfo;
import com.allevel.logistics.jsSales.custom.MyRelativeLayoutView;
import com.allevel.logistics.jsSales.custom.MyScrollView;
import com.allevel.logistics.jsSales.datasource.WaybillInfoSource;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.DisplayUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("InflateParams")
public class WaybillBaseInfoFragment extends Fragment {
    /**
     * Read from the host intent's "id" extra in initView and handed to the data source; it is not
     * re-read on refresh.
     */
    String waybillId;

    /**
     * Borrowed from the host activity rather than created here, so showing or dismissing it
     * affects the activity's HUD.
     */
    public SVProgressHUD progressHud;
    View scrollView;
    /**
     * Stays null until onCreateView has run, which is why refreshData checks it.
     */
    MVCHelper<WaybillInfo> helper;
    private View rootView;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's XML layout params are not applied; the
        // class-level SuppressLint covers this.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.sfragment_waybill_info, null);
        initView();
        return rootView;
    }

    public void initView() {
        // The cast requires the host to be a BaseActivity2; any other activity throws
        // ClassCastException here.
        this.progressHud = ((BaseActivity2) getActivity()).svProgressHUD;
        waybillId = getActivity().getIntent().getStringExtra("id");
        scrollView = rootView.findViewById(R.id.sv_scrollView);
        helper = new MVCNormalHelper<>(scrollView);
        helper.setDataSource(new WaybillInfoSource(waybillId));
        helper.setAdapter(new BaseInfoAdapter());
        // Starts the first load; the result arrives asynchronously through
        // BaseInfoAdapter.notifyDataChanged.
        helper.refresh();

        fragmentManager = getActivity().getSupportFragmentManager();
    }

    /**
     * Public reload hook, also called after a successful accept; it does nothing if the view was
     * never created.
     */
    public void refreshData() {
        if (helper != null) {
            helper.refresh();
        }
    }

    /**
     * Holds the last bound waybill; isEmpty reports true until the first bind.
     */
    class BaseInfoAdapter implements IDataAdapter {
        private WaybillInfo waybill;

        @Override
        public Object getData() {
            return getWaybill();
        }

        @Override
        public void notifyDataChanged(Object data, boolean isRefresh) {
            bindWaybill((WaybillInfo) data, isRefresh);
        }

        /**
         * info and its order status must be non-null, because the status is searched with indexOf
         * below. Each call replaces the WaybillMapFragment in ll_map with a new one.
         */
        public void bindWaybill(final WaybillInfo info, boolean isRefresh) {
            waybill = info;

            final String status = info.getOrderStatus();
            // Requires the host to be a WaybillInfoActivity. The returned flag picks the 315 dp
            // rather than the 275 dp offset used for the map area height below.
            boolean doubleStatus = ((WaybillInfoActivity) getActivity()).updateStatusView(status);
            ViewGroup mapLayout = scrollView.findViewById(R.id.ll_map);
            MyRelativeLayoutView emptyLayout = scrollView.findViewById(R.id.ll_map_empt);
            View dwLayout = scrollView.findViewById(R.id.lldw);
            View jtLayout = scrollView.findViewById(R.id.ll_jt);
            MyScrollView sv = scrollView.findViewById(R.id.scrollView);
            // 拿到 fragment
            WaybillMapFragment newFragment = new WaybillMapFragment();
            newFragment.setWaybillInfo(info);
            newFragment.setScrollView(sv);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace uses the container id, so the previous map fragment is removed on each
            // rebind. commitAllowingStateLoss lets the commit run even after the activity has
            // saved its state, at the cost of losing it on restore.
            transaction.replace(mapLayout.getId(), newFragment);
            transaction.commitAllowingStateLoss();
            emptyLayout.setViewGroup(sv);
            mapLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            jtLayout.setVisibility(View.VISIBLE);
            dwLayout.setVisibility(View.GONE);
            // The params object is edited in place, not reassigned. Example: on a 1920 px screen,
            // if dip2px gives 825 px for 275 dp, the height becomes 1095 px; with the 315 dp
            // offset (945 px) it becomes 975 px.
            ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
            layoutParams.height = DisplayUtil.getScreenHeight(getContext()) - DisplayUtil.dip2px(getContext(), doubleStatus ? 315 : 275);

            // 状态节点
            ImageView iv_image = scrollView.findViewById(R.id.iv_image);
            ImageView iv_image1 = scrollView.findViewById(R.id.iv_image1);
            // When finished, both nodes get the done icon, the connector line is hidden and the
            // rows swap, so the next-status row comes first and the current status second.
            if ("FINISHED".equals(status)) {
                iv_image.setImageResource(R.mipmap.ic_ydxq_state_s);
                iv_image1.setImageResource(R.mipmap.ic_ydxq_state_s);
                scrollView.findViewById(R.id.tv_line).setVisibility(View.INVISIBLE);

                ViewHelper.setTextById(scrollView, R.id.tv_state_1, info.getNextStatusDesc());
                ViewHelper.setTextById(scrollView, R.id.tv_time1, info.getNextTime());
                ViewHelper.setTextById(scrollView, R.id.tv_state_2, info.getOrderStatusDesc());
                ViewHelper.setTextById(scrollView, R.id.tv_time2, info.getCurrentTime());
            } else {
                // This is a substring match, so a status such as OIL_DEPOT_CHECK_ERROR gets the
                // error icon. A null status fails here, while the equals calls with a literal
                // first do not.
                if (status.indexOf("ERROR") != -1) {
                    iv_image.setImageResource(R.mipmap.sic_state_err);
                } else {
                    iv_image.setImageResource(R.mipmap.ic_ydxq_state_s);
                }
                iv_image1.setImageResource(R.mipmap.ic_ydxq_state_n);

                ViewHelper.setTextById(scrollView, R.id.tv_state_1, info.getOrderStatusDesc());
                ViewHelper.setTextById(scrollView, R.id.tv_time1, info.getCurrentTime());
                ViewHelper.setTextById(scrollView, R.id.tv_state_2, info.getNextStatusDesc());
                ViewHelper.setTextById(scrollView, R.id.tv_time2, info.getNextTime());
            }

            // 点击节点
            scrollView.findViewById(R.id.ll_node).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WaybillNodeListActivity.class);
                    intent.putExtra("id", info.getId());
                    startActivity(intent);
                }
            });

            // 运单信息
            ViewHelper.setTextById(scrollView, R.id.projectNo, info.getProjectNo());
            ViewHelper.setTextById(scrollView, R.id.waybill, info.getWaybill());
            ViewHelper.setTextById(scrollView, R.id.orderTime, info.getOrderTime());
            ViewHelper.setTextById(scrollView, R.id.carNo, info.getCarNo());
            ViewHelper.setTextById(scrollView, R.id.position, info.getPosition());
            ViewHelper.setTextById(scrollView, R.id.driverName, info.getDriverName());
            ViewHelper.setTextById(scrollView, R.id.escortName, info.getEscortName());

            // 起始与结束
            ViewHelper.setTextById(scrollView, R.id.loadLocalName, info.getLoadLocalName());
            ViewHelper.setTextById(scrollView, R.id.unLoadLocalName, info.getUnLoadLocalName());

            // 调度中心
            ViewHelper.setTextById(scrollView, R.id.centerName, info.getCenterName());

            // 承运单位
            ViewHelper.setTextById(scrollView, R.id.carrierInfoName, info.getCarrierInfoName());
            ViewHelper.setTextById(scrollView, R.id.carrierInfoCode, info.getCarrierInfoCode());

            // 货品
            ViewHelper.setTextById(scrollView, R.id.goodsName, info.getGoodsName() + " " + info.getShipWt() + "吨");

            // 督办信息
            ViewHelper.setTextById(scrollView, R.id.loadEta, info.getLoadEta());
            ViewHelper.setTextById(scrollView, R.id.unLoadEta, info.getUnLoadEta());
            ViewHelper.setTextById(scrollView, R.id.mileage, info.getMileage());

            // 运单变更
            final View ll_yd = scrollView.findViewById(R.id.ll_yd);
            // The change section shows the last entry of the change list, while the exception
            // section below shows the first entry of its list.
            if (info.getAlterLogList() != null && info.getAlterLogList().size() > 0) {
                WaybillChange waybillChange = info.getAlterLogList().get((info.getAlterLogList().size() - 1));
                ViewHelper.setTextById(scrollView, R.id.tv_yd_time, waybillChange.getGmtCreate());
                ViewHelper.setTextById(scrollView, R.id.tv_yd_info, waybillChange.getAlterReason());
                scrollView.findViewById(R.id.ll_change_more).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WaybillChangeListActivity.class);
                        // The whole WaybillInfo is passed as an extra, so it must be Serializable
                        // or Parcelable for this putExtra overload.
                        intent.putExtra("bean", info);
                        startActivity(intent);
                    }
                });
                ll_yd.setVisibility(View.VISIBLE);
            } else {
                ll_yd.setVisibility(View.GONE);
            }

            // 运单异常
            final View ll_yc = scrollView.findViewById(R.id.ll_yc);
            if (info.getExceptionList() != null && info.getExceptionList().size() > 0) {
                WaybillException waybillException = info.getExceptionList().get(0);
                ViewHelper.setTextById(scrollView, R.id.tv_yc_time, waybillException.getGmtCreate());
                ViewHelper.setTextById(scrollView, R.id.tv_yc_info, waybillException.getExceptionReason());
                scrollView.findViewById(R.id.ll_exception_more).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WaybillExceptionListActivity.class);
                        intent.putExtra("bean", info);
                        startActivity(intent);
                    }
                });
                ll_yc.setVisibility(View.VISIBLE);
            } else {
                ll_yc.setVisibility(View.GONE);
            }

            // 接单
            final View tv_hide = scrollView.findViewById(R.id.tv_hide);
            final View ll_bottom = scrollView.findViewById(R.id.ll_bottom);
            View tv_submit = scrollView.findViewById(R.id.tv_submit);
            // The accept bar appears only in the APPOINT status. The submit listener is set either
            // way but cannot be reached while the bar is hidden.
            if ("APPOINT".equals(status)) {
                ll_bottom.setVisibility(View.VISIBLE);
                tv_hide.setVisibility(View.VISIBLE);
            } else {
                ll_bottom.setVisibility(View.GONE);
                tv_hide.setVisibility(View.GONE);
            }
            tv_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // takeOrder runs only from the confirm button of this dialog, never directly
                    // from the tap.
                    ToastUtil.showConfirm(getActivity(), "提示", "您确认要接单吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takeOrder(info.getId());
                        }
                    });
                }
            });
        }

        public WaybillInfo getWaybill() {
            return waybill;
        }

        @Override
        public boolean isEmpty() {
            return waybill == null;
        }

    }

    /**
     * Shows the HUD and posts the waybill id as a query parameter, tagging the request with this
     * fragment. On a reply, a BaseData that is not ok shows its message and skips the reload. An
     * ok reply shows a success toast and calls refreshData, and the rebind then hides the accept
     * bar once the status is no longer APPOINT.
     */
    private void takeOrder(String orderId) {
        progressHud.showWithStatus("加载中...");
        OkHttpUtil.post("https://api.example/refined-js/app-driver/waybill/orderTaking?waybillId=" + orderId).tag(WaybillBaseInfoFragment.this).cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed before parsing, so the HUD closes on every server reply,
                        // whether ok or not.
                        progressHud.dismiss();
                        BaseData baseData = JsonUtil.fromJson(s, BaseData.class);

                        if (!baseData.isOk()) {
                            ToastUtil.show(getActivity(), baseData.getMsg());
                            return;
                        }
                        ToastUtil.show(getActivity(), "接单成功");

                        refreshData();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The HUD is dismissed here too, so neither the success path nor the error
                        // path leaves it showing.
                        super.onError(call, response, e);
                        progressHud.dismiss();
                        ToastUtil.show(getActivity(), "接单失败");
                    }

                });
    }
}
