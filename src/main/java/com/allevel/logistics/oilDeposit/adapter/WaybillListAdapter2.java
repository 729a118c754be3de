/*
 * Binds waybill rows for a RecyclerView and also serves as the data adapter for an MVCHelper,
 * which calls getData, isEmpty and notifyDataChanged to replace or extend the waybills list. Each
 * row shows plate, date, status, load and unload places and goods, plus badges for duty tasks,
 * split loading or unloading, and urgency. Tapping a row opens WaybillInfoCtrlActivity for orders
 * waiting to load or unload, and WaybillInfoActivity for all other statuses. Rows waiting for
 * receipt show a button that opens ReceiptAlertActivity with the value cached in
 * CommonUtil.getToken(); when nothing is cached, that value is first fetched from the tips
 * endpoint.
 */
package com.allevel.logistics.oilDeposit.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.activity.receipt.ReceiptAlertActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillInfoCtrlActivity;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.ITipData;
import com.allevel.logistics.oilDeposit.bean.WaybillListData;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WaybillListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

    /**
     * The single backing list. getData returns this same instance rather than a copy.
     */
    private List<WaybillListData> waybills = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Taken from the activity's svProgressHUD, so the loading indicator shown by fetchTips appears
     * on that activity.
     */
    public SVProgressHUD progressHud;
    private MVCHelper<List<WaybillListData>> mvcHelper;
    BaseActivity2 activity ;

    @Override
    public Object getData() {
        return getWaybills();
    }

    @Override
    public void notifyDataChanged(Object data, boolean isRefresh) {
        // Unchecked cast: MVCHelper must deliver a List<WaybillListData>.
        updateWaybills((List<WaybillListData>) data,isRefresh);
    }

    public WaybillListAdapter2(BaseActivity2 activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        progressHud = activity.svProgressHUD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Child views
        // are looked up by id on every bind rather than cached.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.oitem_waybill_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final WaybillListData waybill = waybills.get(position);

        TextView tv_licenseplate = holder.itemView.findViewById(R.id.tv_licenseplate);
        TextView tv_date = holder.itemView.findViewById(R.id.tv_date);
        TextView tv_state = holder.itemView.findViewById(R.id.tv_state);
        TextView tv_f = holder.itemView.findViewById(R.id.tv_f);
        TextView tv_x = holder.itemView.findViewById(R.id.tv_x);
        TextView tv_hw = holder.itemView.findViewById(R.id.tv_hw);

        View ll_btn = holder.itemView.findViewById(R.id.ll_btn);
        TextView tv_btn = holder.itemView.findViewById(R.id.tv_btn);

        ImageView iv_jiaji = holder.itemView.findViewById(R.id.iv_jiaji);

        TextView tv_zb = holder.itemView.findViewById(R.id.tv_zb);
        TextView tv_fz = holder.itemView.findViewById(R.id.tv_fz);
        TextView tv_fx = holder.itemView.findViewById(R.id.tv_fx);

        // Rows are recycled, so every badge is hidden first; otherwise a reused view would keep
        // the badges of a previous waybill.
        tv_zb.setVisibility(View.GONE);
        tv_fz.setVisibility(View.GONE);
        tv_fx.setVisibility(View.GONE);

        // The null check must come first, because comparing the Integer with 1 unboxes it.
        if(waybill.getDutyStatus()!=null && waybill.getDutyStatus() == 1){
            //值班任务
            tv_zb.setVisibility(View.VISIBLE);

        }

        // The two branches exclude each other, so a row shows at most one of the split-load and
        // split-unload badges.
        if("SEPARATE_LOAD".equals(waybill.getLoadUnloadType())){
            //分装
            tv_fz.setVisibility(View.VISIBLE);
        }else if("SEPARATE_UNLOAD".equals(waybill.getLoadUnloadType())){
            //分卸
            tv_fx.setVisibility(View.VISIBLE);
        }


        HeadUtils.setTextOrEmpty(tv_licenseplate,waybill.getPlateNumber());
        HeadUtils.setTextOrEmpty(tv_date,waybill.getOrderDate());
        HeadUtils.setTextOrEmpty(tv_state,waybill.getOrderStatusDesc());

        HeadUtils.setTextOrEmpty(tv_f,waybill.getLoadLocalName());
        HeadUtils.setTextOrEmpty(tv_x,waybill.getUnloadLocalName());
        HeadUtils.setTextOrEmpty(tv_hw,waybill.getGoods());

        if (waybill.getUrgentStatus() != null && waybill.getUrgentStatus() == 1) {
            iv_jiaji.setVisibility(View.VISIBLE);
        } else {
            iv_jiaji.setVisibility(View.GONE);
        }

        // Colour depends on the status description text: green when it reads completed, orange for
        // everything else.
        if ("已完成".equals(waybill.getOrderStatusDesc())) {
            tv_state.setTextColor(Color.parseColor("#FF3BC61B"));
        } else {
            tv_state.setTextColor(Color.parseColor("#FFFB8B07"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both waiting states lead to the same screen. Every branch passes the order code
                // as the "orderCode" extra.
                if("WAIT_LOAD".equals(waybill.getOrderStatus())){
                    Intent intent = new Intent(activity, WaybillInfoCtrlActivity.class);
                    intent.putExtra("orderCode",waybill.getOrderCode());
                    activity.startActivity(intent);
                }else if("WAIT_UNLOAD".equals(waybill.getOrderStatus())){
                    Intent intent = new Intent(activity, WaybillInfoCtrlActivity.class);
                    intent.putExtra("orderCode",waybill.getOrderCode());
                    activity.startActivity(intent);
                }else{
                    Intent intent = new Intent(activity, WaybillInfoActivity.class);
                    intent.putExtra("orderCode",waybill.getOrderCode());
                    activity.startActivity(intent);
                }

            }
        });


        // The accept button appears only for orders in WAIT_RECEIPT; all other rows hide the
        // button container.
        if("WAIT_RECEIPT".equals(waybill.getOrderStatus())){
            //待接单
            ll_btn.setVisibility(View.VISIBLE);
            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReceiptAlert(waybill.getOrderCode());
                }
            });
        }else{
            ll_btn.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return waybills.size();
    }

    /**
     * When isFrist is true the list is replaced; when false the new items are appended as the next
     * page. For example, with 10 rows, a refresh with 5 items leaves 5, and appending 5 more then
     * gives 10.
     */
    public void updateWaybills(List<WaybillListData> data, boolean isFrist) {

        if (isFrist) {
            waybills.clear();
        }

        waybills.addAll(data);
        notifyDataSetChanged();
    }

    public List<WaybillListData> getWaybills() {
        return waybills;
    }

    @Override
    public boolean isEmpty() {
        return waybills.isEmpty();
    }

    public void setMvcHelper(MVCHelper<List<WaybillListData>> mvcHelper) {
        this.mvcHelper = mvcHelper;
    }


    private void showReceiptAlert(String orderCode) {

        // When nothing is cached, fetchTips loads the value, stores it and calls this method
        // again. On that second call the cache is filled, so the else branch runs.
        if(CommonUtil.getToken()==null){
            fetchTips(orderCode);
        }else{
            Intent intent = new Intent(activity, ReceiptAlertActivity.class);
            intent.putExtra("orderCode",orderCode);
            intent.putExtra("content",CommonUtil.getToken());
            activity.startActivity(intent);
        }

    }

    /**
     **************************** 下面是接单的流程**********************************
     */

    private void fetchTips(final String orderCode) {

        // The loading indicator is dismissed on both success and error.
        progressHud.showWithStatus("加载中...");

        OkHttpUtil.post("http://203.0.113.10:7001/api/app-driver/tips/byKey?key=KEY_1").tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        handleSuccess(s, call, response);
                    }

                    public void handleSuccess(String s, Call call, Response response) {
                        progressHud.dismiss();

                        BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                        // The response is first parsed as BaseData only to check isOk; on failure
                        // its message is shown as a toast and parsing stops.
                        if (!baseData.isOk()) {
                            UiUtil.showShortToast(activity, baseData.getMsg());
                            return;
                        }

                        ITipData data = GsonUtil.fromJson(s,ITipData.class);
                        // Only a non-null content value is cached and followed by a retry. If it
                        // is missing, nothing more happens, so showReceiptAlert is never
                        // re-entered with the cache still empty.
                        if(data!=null && data.getData()!=null && data.getData().getContent()!=null){

                            CommonUtil.setToken(data.getData().getContent());
                            showReceiptAlert(orderCode);

                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On error only the indicator is closed; no alert is opened.
                        super.onError(call, response, e);
                        progressHud.dismiss();
                    }

                });

    }

}
