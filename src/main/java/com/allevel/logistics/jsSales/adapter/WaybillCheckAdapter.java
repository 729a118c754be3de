/*
 * Lists waybills from a violation check, showing date, number, vehicle, state, carrier, loading
 * and unloading places, goods with weight in tonnes, and the warning types found. A tap opens
 * ViolationInfoActivity with the check log id and the checkType this adapter was built with, so
 * one instance serves one check type. Pages come through notifyDataChanged and refreshWaybills,
 * which replace or extend the waybills list that every count and lookup reads.
 */
package com.allevel.logistics.jsSales.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.violation.ViolationInfoActivity;
import com.allevel.logistics.jsSales.bean.WaybillCheckList;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 违规检测适配器
 *
 */
public class WaybillCheckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

    private LayoutInflater inflater;
    Activity activity;
    private List<WaybillCheckList> waybills = new ArrayList<>();
    /**
     * Passed unchanged to the detail screen on every tap.
     */
    Integer checkType;

    public WaybillCheckAdapter(Activity activity, Integer checkType) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.checkType = checkType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.sitem_waybill_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WaybillCheckList waybill = waybills.get(position);
        ViewHelper.setTextById(holder.itemView, R.id.tv_date, waybill.getOrderTime());
        ViewHelper.setTextById(holder.itemView, R.id.tv_number, waybill.getWaybill());
        ViewHelper.setTextById(holder.itemView, R.id.tv_carNo, waybill.getCarNo());
        ViewHelper.setTextById(holder.itemView, R.id.tv_state, waybill.getStatusDesc());
        ViewHelper.setTextById(holder.itemView,R.id.tv_name,waybill.getCarrierName());
        ViewHelper.setTextById(holder.itemView, R.id.tv_load, waybill.getLoadLocalName());
        ViewHelper.setTextById(holder.itemView, R.id.tv_unload, waybill.getUnLoadLocalName());
        // The goods name and weight are joined with a space and the tonne suffix: name X with
        // weight 30 gives "X 30吨".
        ViewHelper.setTextById(holder.itemView, R.id.tv_goods, waybill.getGoodsName() + " " + waybill.getShipWt() + "吨");

        // The warning block is first made visible and is hidden below only when there are no
        // warnings, so a recycled row never keeps another waybill's visibility.
        holder.itemView.findViewById(R.id.ll_wg).setVisibility(View.VISIBLE);

        StringBuffer warnStringBuffer = new StringBuffer();
        // Each warning type is followed by a space, so ["A", "B"] gives "A B ". A null or empty
        // list leaves the text empty and hides the block.
        if(waybill.getWarnType() != null && waybill.getWarnType().size() > 0) {
            for (String warnType : waybill.getWarnType()) {
                warnStringBuffer.append(warnType + " ");
            }
        }else {
            holder.itemView.findViewById(R.id.ll_wg).setVisibility(View.GONE);
        }
        ViewHelper.setTextById(holder.itemView, R.id.tv_info, warnStringBuffer.toString());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogId and checkType are the extras ViolationInfoActivity receives.
                Intent intent = new Intent(activity, ViolationInfoActivity.class);
                intent.putExtra("checkLogId", waybill.getCheckLogId());
                intent.putExtra("checkType", checkType);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return waybills.size();
    }

    /**
     * With isRefresh true the list is cleared before the page is appended; with false the page is
     * added after the earlier rows.
     */
    public void refreshWaybills(List<WaybillCheckList> list, boolean isRefresh) {
        if (isRefresh) {
            this.waybills.clear();
        }
        this.waybills.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getData() {
        return this.getWaybills();
    }

    @Override
    public void notifyDataChanged(Object o, boolean isRefresh) {
        // The object must be a List; anything else throws ClassCastException here.
        this.refreshWaybills((List<WaybillCheckList>) o, isRefresh);
    }

    public List<WaybillCheckList> getWaybills() {
        return waybills;
    }

    @Override
    public boolean isEmpty() {
        return waybills.isEmpty();
    }
}
