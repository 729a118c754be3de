/*
 * Serves as a RecyclerView adapter for waybills and as an IDataAdapter, which receives pages
 * through notifyDataChanged: a refresh replaces the list and any other page is appended. In mode
 * 0, rows with status APPOINT show an accept button. After the user confirms, the button posts an
 * order-taking request, and a successful reply triggers the Reloadable refresher. Tapping a row
 * opens the execution screen for TAKE_ORDER waybills in mode 0, and the info screen in every other
 * case.
 */
package com.allevel.logistics.jsSales.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.waybill.WaybillExecuteActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.WaybillList;
import com.allevel.logistics.jsSales.custom.Reloadable;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WaybillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter<List<WaybillList>> {

    BaseActivity2 activity;

    private List<WaybillList> waybills = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Shares the activity's progress HUD, so the takeOrder spinner appears over the hosting
     * screen.
     */
    public SVProgressHUD progressHud;
    Reloadable refresher;

    /**
     * This Integer is compared with 0 by unboxing in the bind and click code, so it must be
     * non-null.
     */
    Integer mode;

    public WaybillListAdapter(BaseActivity2 activity, Reloadable refresher, Integer mode) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.progressHud = activity.progressHud;
        this.refresher = refresher;

        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.sitem_waybill_list, viewGroup, false);
        // A plain anonymous holder is enough because the bind code looks up each view by id
        // through ViewHelper.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final WaybillList waybill = waybills.get(i);

        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_date, waybill.getOrderTime());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_number, waybill.getWaybill());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_carNo, waybill.getCarNo());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_state, waybill.getStatusDesc());

        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_name, waybill.getCarrierInfoName());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_load, waybill.getLoadLocalName());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_unload, waybill.getUnLoadLocalName());
        // Joins the goods name and weight with a ton suffix; for example, a name of Diesel and a
        // weight of 30 give "Diesel 30吨".
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_goods, waybill.getGoodsName() + " " + waybill.getShipWt() + "吨");

        // 接单按钮
        final View btn = viewHolder.itemView.findViewById(R.id.tv_btn);
        // The button is shown only for APPOINT waybills in mode 0. The listener is set on every
        // row, but a GONE button receives no clicks.
        if ("APPOINT".equals(waybill.getOrderStatus()) && mode == 0) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 提示框
                ToastUtil.showConfirm(activity, "提示", "您确认要接单吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The order is taken only after the user confirms the dialog.
                        takeOrder(waybill.getId());
                    }
                });
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing depends on the waybill status and the mode when the row is tapped, not
                // on whether the accept button was shown.
                if ("TAKE_ORDER".equals(waybill.getOrderStatus()) && mode == 0) {
                    Intent intent = new Intent(activity, WaybillExecuteActivity.class);
                    intent.putExtra("id", waybill.getId());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WaybillInfoActivity.class);
                    intent.putExtra("id", waybill.getId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return waybills.size();
    }

    @Override
    public List<WaybillList> getData() {
        // Returns the live backing list, so the data helper sees later changes without calling
        // this again.
        return getWaybills();
    }

    @Override
    public void notifyDataChanged(List<WaybillList> data, boolean isRefresh) {
        updateWaybills(data, isRefresh);
    }

    @Override
    public boolean isEmpty() {
        return waybills.isEmpty();
    }

    /**
     * When isInitiative is true, the current rows are cleared before the new list is added;
     * otherwise the new list is appended. For example, with 10 rows and a page of 10, false gives
     * 20 rows and true gives 10. The list must be non-null because addAll is called on it.
     */
    public void updateWaybills(List<WaybillList> list, boolean isInitiative) {
        if (isInitiative) {
            waybills.clear();
        }
        waybills.addAll(list);

        notifyDataSetChanged();
    }

    public List<WaybillList> getWaybills() {
        return waybills;
    }

    /**
     * 接单
     */
    private void takeOrder(String waybillId) {
        // The spinner shown here is dismissed in both the success and the error callback.
        progressHud.showWithStatus("加载中...");

        // The waybill id is sent as the waybillId query parameter of a POST request.
        String url = "https://api.example/refined-js/app-driver/waybill/orderTaking?waybillId=" + waybillId;
        OkHttpUtil.post(url)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        progressHud.dismiss();

                        // The reply's isOk flag decides the outcome; otherwise the server message
                        // from getMsg is shown to the user.
                        BaseData baseData = JsonUtil.fromJson(data, BaseData.class);
                        if (baseData.isOk()) {
                            ToastUtil.showToast(activity, "接单成功");

                            // Reloading refreshes the list so the accepted waybill shows its new
                            // status and loses its button.
                            refresher.reload();
                        } else {
                            ToastUtil.showToast(activity, baseData.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Calls the parent's handling first, then dismisses the spinner and shows
                        // a generic failure message.
                        super.onError(call, response, e);
                        progressHud.dismiss();

                        ToastUtil.showToast(activity, "接单失败");
                    }
                });
    }
}
