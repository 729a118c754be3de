/*
 * Backs a RecyclerView of fault-repair records built from ReleaseHistoryList items, showing title,
 * text and release date, and opens FaultRepairInfoActivity with the record's id on tap. As an
 * IDataAdapter it receives each loaded page through notifyDataChanged. The list is replaced on
 * refresh and appended to otherwise.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.fault.FaultRepairInfoActivity;
import com.allevel.logistics.refinedOil.bean.ReleaseHistoryList;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class FaultRepairAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {
    /**
     * The live list; getData and getDataList return it without copying.
     */
    private List<ReleaseHistoryList> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    Activity activity;

    @Override
    public Object getData() {
        return getDataList();
    }

    @Override
    public void notifyDataChanged(Object data, boolean isRefresh) {
        // The unchecked cast requires the loader to supply a List<ReleaseHistoryList>.
        updateData((List<ReleaseHistoryList>) data, isRefresh);
    }

    public FaultRepairAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_fault_repair_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReleaseHistoryList item = dataList.get(position);
        ViewHelper.setTextById(holder.itemView, R.id.tv_title, item.getTitle());
        // The item's text value, from getText, fills the tv_carNo field.
        ViewHelper.setTextById(holder.itemView, R.id.tv_carNo, item.getText());
        ViewHelper.setTextById(holder.itemView, R.id.tv_date, item.getReleaseDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FaultRepairInfoActivity.class);
                // item is final and captured, so the tap opens the record bound to this row.
                intent.putExtra("id", item.getId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<ReleaseHistoryList> data, boolean isRefresh) {
        if (isRefresh) {
            this.dataList.clear();
        }
        // Without refresh the page is appended: 20 rows plus a page of 10 gives 30. A null page
        // would throw.
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<ReleaseHistoryList> getDataList() {
        return dataList;
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
