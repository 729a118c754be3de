/*
 * Backs a RecyclerView of waybill-related messages, picking each row's label and icon from the
 * messageType string. A tap opens MessageInfoActivity with the whole message object. NOTICE and
 * WAYBILL_EXCEPTION get their own label and icon; any other value, including null, falls through
 * to the waybill-task one. Pages arrive through the IDataAdapter methods, replacing the list on
 * refresh and appending otherwise.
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
import com.allevel.logistics.refinedOil.activity.user.MessageInfoActivity;
import com.allevel.logistics.refinedOil.bean.MessageSysData;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageWaybillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {
    private List<MessageSysData> dataList = new ArrayList<>();
    private LayoutInflater inflater;

    Activity activity;

    @Override
    public Object getData() {
        return getDataList();
    }

    @Override
    public void notifyDataChanged(Object data, boolean isRefresh) {
        // The unchecked cast requires the loader to supply a List<MessageSysData>.
        updateData((List<MessageSysData>) data, isRefresh);
    }

    public MessageWaybillAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_message_waybill_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MessageSysData item = dataList.get(position);
        ImageView image = holder.itemView.findViewById(R.id.iv_image);
        TextView date = holder.itemView.findViewById(R.id.tv_date);
        TextView type = holder.itemView.findViewById(R.id.tv_type);
        TextView content = holder.itemView.findViewById(R.id.tv_content);
        ViewHelper.setTextSafe(date, item.getTime());
        ViewHelper.setTextSafe(content, item.getContent());

        // Putting the constant first keeps a null messageType from throwing and sends it to the
        // else branch.
        if ("NOTICE".equals(item.getMessageType())) {
            ViewHelper.setTextSafe(type, "公告通知");
            image.setImageResource(R.mipmap.ic_msg_ggtz);
        } else if ("WAYBILL_EXCEPTION".equals(item.getMessageType())) {
            ViewHelper.setTextSafe(type, "运单异常");
            image.setImageResource(R.mipmap.ic_msg_ydyc);
        } else {
            // Because the default branch always sets both label and icon, every row gets a label
            // and icon, unlike MessageSysAdapter.
            ViewHelper.setTextSafe(type, "运单任务");
            image.setImageResource(R.mipmap.ic_msg_ydrw);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MessageInfoActivity.class);
                // The whole item goes in as the "bean" extra, which requires MessageSysData to be
                // Serializable or Parcelable.
                intent.putExtra("bean", item);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void updateData(List<MessageSysData> data, boolean isRefresh) {
        if (isRefresh) {
            this.dataList.clear();
        }
        // On refresh the list is cleared before appending. A null page would make addAll throw.
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<MessageSysData> getDataList() {
        return dataList;
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
