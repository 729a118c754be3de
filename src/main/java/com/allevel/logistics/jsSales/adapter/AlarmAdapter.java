/*
 * Shows alarm records in a RecyclerView and opens AlarmInfoActivity for the tapped alarm. A paging
 * helper feeds pages through notifyDataChanged, which passes them to refreshAlarms to replace or
 * extend the alarms list and redraw every row. onBindViewHolder then fills each row from the
 * AlarmList at that position. The alarms list is the adapter's only data: getItemCount, isEmpty
 * and getData all read the same instance.
 */
package com.allevel.logistics.jsSales.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.alarm.AlarmInfoActivity;
import com.allevel.logistics.jsSales.bean.AlarmList;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警适配器
 *
 */
public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

    private LayoutInflater inflater;
    Activity activity;
    /**
     * Backing rows for the adapter; getData hands out this same list rather than a copy, so
     * changes made through it appear after the next notify call.
     */
    private List<AlarmList> alarms = new ArrayList<>();

    public AlarmAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because rows are bound by looking views up on
        // itemView, not through cached holder fields.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.sitem_alarm_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AlarmList alarm = alarms.get(position);
        ViewHelper.setTextById(holder.itemView, R.id.tv_date, alarm.getOrderTime());
        ViewHelper.setTextById(holder.itemView, R.id.tv_car, alarm.getCarNo());
        ViewHelper.setTextById(holder.itemView, R.id.tv_state, alarm.getAlarmDesc());
        ViewHelper.setTextById(holder.itemView, R.id.tv_projectNo, alarm.getProjectNo());

        ImageView alarmIconId = holder.itemView.findViewById(R.id.iv_state);
        TextView stateView = holder.itemView.findViewById(R.id.tv_state);
        // Both branches set the icon and the text color, so a recycled row never keeps the look of
        // the alarm it showed before. ROUTE_ERROR alarms get their own icon and color, and every
        // other type, including a null type, shares the other pair.
        if("ROUTE_ERROR".equals(alarm.getAlarmType())) {
            alarmIconId.setImageResource(R.mipmap.sic_state_warning_y);
            stateView.setTextColor(Color.parseColor("#FF8A00"));
        }else{
            alarmIconId.setImageResource(R.mipmap.sic_state_warning);
            stateView.setTextColor(Color.parseColor("#FD1F29"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the extras carNo, waybill and title, and the row's
                // alarm description is sent as its title.
                Intent intent = new Intent(activity, AlarmInfoActivity.class);
                intent.putExtra("carNo", alarm.getCarNo());
                intent.putExtra("waybill", alarm.getWaybill());
                intent.putExtra("title", alarm.getAlarmDesc());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    /**
     * With isRefresh true the list is cleared before the page is appended, so 20 rows plus a page
     * of 10 leave 10. With false the page is appended, giving 30.
     */
    public void refreshAlarms(List<AlarmList> list, boolean isRefresh) {
        if (isRefresh) {
            this.alarms.clear();
        }
        this.alarms.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getData() {
        return this.getAlarms();
    }

    @Override
    public void notifyDataChanged(Object o, boolean isRefresh) {
        // The object must be a List, or this cast throws ClassCastException. Wrong element types
        // only fail later, when a row is bound.
        this.refreshAlarms((List<AlarmList>) o, isRefresh);
    }

    public List<AlarmList> getAlarms() {
        return alarms;
    }

    @Override
    public boolean isEmpty() {
        return alarms.isEmpty();
    }
}
