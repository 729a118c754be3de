/*
 * Backs a RecyclerView of check-in log entries. Each row shows the creation time, the description,
 * and a status line built from the entry's comma-separated msg, colored by that status. It is also
 * an IDataAdapter, so each loaded page arrives through notifyDataChanged, replacing the list on
 * refresh and appending otherwise.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.CheckLog;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {
    private List<CheckLog> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    Activity activity;

    @Override
    public Object getData() {
        return getDataList();
    }

    @Override
    public void notifyDataChanged(Object data, boolean isRefresh) {
        // The unchecked cast requires the loader to supply a List<CheckLog>.
        updateData((List<CheckLog>) data, isRefresh);
    }

    public CheckLogAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_check_log_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CheckLog item = dataList.get(position);
        TextView date = holder.itemView.findViewById(R.id.tv_date);
        TextView content = holder.itemView.findViewById(R.id.tv_content);
        TextView info = holder.itemView.findViewById(R.id.tv_info);
        ViewHelper.setTextSafe(date, item.getGmtCreate());
        ViewHelper.setTextSafe(content, item.getCheckInDesc());
        // The info line is cleared first because rows are recycled, so an entry without a usable
        // msg doesn't show the previous row's text.
        ViewHelper.setTextSafe(info, "");

        if (item.getMsg() != null) {
            // Only a msg of exactly three comma-separated parts is used. The first part leads the
            // line, the second picks the color, and the third is appended unless it is the literal
            // "null". So "A,NORMAL,null" shows "A，" plus the status text in grey, while "A,X,B"
            // shows "A，status，B" in blue.
            String[] s = item.getMsg().split(",");
            if (s != null && s.length == 3) {
                // "NORMAL" gives grey #FF666666; any other second part gives blue #FF007BFF.
                if ("NORMAL".equals(s[1])) {
                    info.setTextColor(Color.parseColor("#FF666666"));
                } else {
                    info.setTextColor(Color.parseColor("#FF007BFF"));
                }
                if ("null".equals(s[2])) {
                    ViewHelper.setTextSafe(info, s[0] + "，" + item.getCheckInStatusText());
                } else {
                    ViewHelper.setTextSafe(info, s[0] + "，" + item.getCheckInStatusText() + "，" + s[2]);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<CheckLog> data, boolean isRefresh) {
        if (isRefresh) {
            this.dataList.clear();
        }
        // On refresh the old entries are cleared before appending. A null page would make addAll
        // throw.
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<CheckLog> getDataList() {
        return dataList;
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
