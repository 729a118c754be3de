/*
 * Backs a RecyclerView of system messages. Each row's label and icon are picked from the message's
 * numeric type, and a tap opens a detail screen chosen by the same type. Only types 1, 3 and 5 are
 * handled; for other types neither label nor icon is set and taps do nothing. Pages arrive through
 * the IDataAdapter methods, replacing the list on refresh and extending it otherwise.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.MessageSysInfoActivity;
import com.allevel.logistics.refinedOil.activity.user.road.RoadReportInfoActivity;
import com.allevel.logistics.refinedOil.bean.ReceiveList;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageSysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {
    /**
     * The live list; getData and getDataList return it without copying.
     */
    private List<ReceiveList> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    Activity activity;

    @Override
    public Object getData() {
        return getDataList();
    }

    @Override
    public void notifyDataChanged(Object data, boolean isRefresh) {
        // The unchecked cast requires the loader to supply a List<ReceiveList>.
        updateData((List<ReceiveList>) data, isRefresh);
    }

    public MessageSysAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_message_sys_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReceiveList item = dataList.get(position);
        ImageView image = holder.itemView.findViewById(R.id.iv_image);
        TextView date = holder.itemView.findViewById(R.id.tv_date);
        TextView type = holder.itemView.findViewById(R.id.tv_type);
        TextView content = holder.itemView.findViewById(R.id.tv_content);
        // Date and title are always set; the type label and icon depend on the branch below.
        ViewHelper.setTextSafe(date, item.getDate());
        ViewHelper.setTextSafe(content, item.getTitle());

        // Types 1, 3 and 5 each get their own label and mipmap icon. The labels for 3 and 5 are
        // reused as the title extra when opening details.
        if (item.getType() == 1) {
            ViewHelper.setTextSafe(type, "交通路况");
            image.setImageResource(R.mipmap.ic_msg_lk);
        } else if (item.getType() == 3) {
            ViewHelper.setTextSafe(type, "安全三交代");
            image.setImageResource(R.mipmap.ic_msg_sjd);
        } else if (item.getType() == 5) {
            ViewHelper.setTextSafe(type, "到期提醒");
            image.setImageResource(R.mipmap.ic_msg_dqtx);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens RoadReportInfoActivity with the id and a type extra of 1. Types 3
                // and 5 share MessageSysInfoActivity and differ only in the title extra, which
                // matches the row label.
                if (item.getType() == 1) {
                    Intent intent = new Intent(activity, RoadReportInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                } else if (item.getType() == 3) {
                    Intent intent = new Intent(activity, MessageSysInfoActivity.class);
                    intent.putExtra("title", "安全三交代");
                    intent.putExtra("id", item.getId());
                    activity.startActivity(intent);
                } else if (item.getType() == 5) {
                    Intent intent = new Intent(activity, MessageSysInfoActivity.class);
                    intent.putExtra("title", "到期提醒");
                    intent.putExtra("id", item.getId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<ReceiveList> data, boolean isRefresh) {
        if (isRefresh) {
            this.dataList.clear();
        }
        // On refresh the old messages are dropped first; otherwise the page is appended. A null
        // page would throw.
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<ReceiveList> getDataList() {
        return dataList;
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
