/*
 * Displays message records, with each row showing its creation time and message text; rows have no
 * tap handling. A paging helper pushes pages through notifyDataChanged, and refreshMessages uses
 * them to replace or extend the messages list before redrawing every row. Counts, emptiness and
 * getData all come from that one list.
 */
package com.allevel.logistics.jsSales.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.MessageList;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息适配器
 *
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

    private LayoutInflater inflater;
    Activity activity;
    /**
     * This is the only list behind the rows; getData returns this instance rather than a copy.
     */
    private List<MessageList> messages = new ArrayList<>();

    public MessageAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.sitem_message_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageList message = messages.get(position);

        ViewHelper.setTextById(holder.itemView, R.id.tv_time, message.getGmtCreate());
        // The message body is written into the row's tv_state view.
        ViewHelper.setTextById(holder.itemView, R.id.tv_state, message.getMsg());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * With isRefresh true, earlier rows are dropped first, so 15 rows and a new page of 5 leave 5.
     * With false the page is appended, leaving 20.
     */
    public void refreshMessages(List<MessageList> list, boolean isRefresh) {
        if (isRefresh) {
            this.messages.clear();
        }
        this.messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getData() {
        return this.getMessages();
    }

    @Override
    public void notifyDataChanged(Object o, boolean isRefresh) {
        // The object must be a List of MessageList. A non-List throws ClassCastException here.
        this.refreshMessages((List<MessageList>) o, isRefresh);
    }

    public List<MessageList> getMessages() {
        return messages;
    }

    @Override
    public boolean isEmpty() {
        return messages.isEmpty();
    }
}
