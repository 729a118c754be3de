/*
 * Shows OilCount records in a RecyclerView, one row per record. Each row shows the record's date,
 * car number and three quantity or road values from item_user_oil_count_list. The shizhefei MVC
 * helper drives it through IDataAdapter: it reads the rows back through getData and passes in new
 * pages through notifyDataChanged, which goes to updateData and redraws the whole list.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.OilCount;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class OilCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {
    private List<OilCount> oilCounts = new ArrayList<>();
    private LayoutInflater inflater;
    Activity activity;

    @Override
    public Object getData() {
        return getDataList();
    }

    @Override
    public void notifyDataChanged(Object o, boolean b) {
        // The cast is unchecked, so the caller must pass a List of OilCount. When b is true the
        // old rows are dropped first; when b is false the page is appended.
        updateData((List<OilCount>)o,b);
    }


    public OilCountAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_user_oil_count_list, viewGroup,false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final OilCount oilCount = oilCounts.get(position);
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_time, oilCount.getDataDate());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_v1, oilCount.getCarNo());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_v2, oilCount.getDayReleaseQty());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_v3, oilCount.getDayPlanQty());
        ViewHelper.setTextById(viewHolder.itemView, R.id.tv_v4, oilCount.getDayPlanRoad());
    }

    @Override
    public int getItemCount() {
        return oilCounts.size();
    }

    public void updateData(List<OilCount> list, boolean clearAll) {
        if(clearAll) {
            oilCounts.clear();
        }
        // The list must be non-null, because addAll throws on null. notifyDataSetChanged rebinds
        // every visible row, not just the added range.
        oilCounts.addAll(list);
        notifyDataSetChanged();
    }
    public List<OilCount> getDataList(){
        return oilCounts;
    }

    @Override
    public boolean isEmpty() {
        return oilCounts.isEmpty();
    }
}
