/*
 * Lists the change history of a waybill, one row per change, showing its time, loading place and
 * reason, and the driver and escort before and after the change. getView follows the holder
 * pattern: a new row is inflated once, its views are looked up by ChangeViewHolder and kept in the
 * view tag, and recycled rows reuse that holder. Every field is rewritten through
 * ViewHelper.setTextOrEmpty on each bind.
 */
package com.allevel.logistics.jsSales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.WaybillChange;
import com.allevel.logistics.jsSales.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 变更轨迹适配器
 *
 */
public class WaybillChangeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor overwrites this with the caller's list, which is held by reference; a null
     * list makes getCount throw NullPointerException.
     */
    private List<WaybillChange> changes = new ArrayList<>();

    public WaybillChangeAdapter(Context context, List<WaybillChange> changes) {
        this.changes = changes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return changes.size();
    }

    @Override
    public Object getItem(int position) {
        return changes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangeViewHolder viewHolder;
        // A null convertView means a new row; otherwise the holder cached in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sitem_waybill_change_list, null);
            viewHolder = new ChangeViewHolder();
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChangeViewHolder) convertView.getTag();
        }

        WaybillChange item = changes.get(position);
        ViewHelper.setTextOrEmpty(viewHolder.timeView, item.getGmtCreate());
        ViewHelper.setTextOrEmpty(viewHolder.addressView, item.getLoadLocalName());

        // The driver's name and phone from before the change go first, then the driver's after the
        // change.
        ViewHelper.setTextOrEmpty(viewHolder.preDriverNameView, item.getPreDriverName());
        ViewHelper.setTextOrEmpty(viewHolder.preDriverPhoneView, item.getPreDriverPhone());
        ViewHelper.setTextOrEmpty(viewHolder.afterDriverNameView, item.getAfterDriverName());
        ViewHelper.setTextOrEmpty(viewHolder.afterDriverPhoneView, item.getAfterDriverPhone());

        // The escort fields follow the same before-then-after order.
        ViewHelper.setTextOrEmpty(viewHolder.preEscortNameView, item.getPreEscortName());
        ViewHelper.setTextOrEmpty(viewHolder.preEscortPhoneView, item.getPreEscortPhone());
        ViewHelper.setTextOrEmpty(viewHolder.afterEscortNameView, item.getAfterEscortName());
        ViewHelper.setTextOrEmpty(viewHolder.afterEscortPhoneView, item.getAfterEscortPhone());

        // The reason for the change fills tv_info.
        ViewHelper.setTextOrEmpty(viewHolder.infoView, item.getAlterReason());

        return convertView;
    }

    /**
     * Holds a row's looked-up views so that findViewById runs only once per inflated row.
     */
    class ChangeViewHolder {
        public View jsyLayout1;
        public View jsyLayout2;
        public View yyyLayout1;
        public View yyyLayout2;

        public TextView timeView;
        public TextView addressView;
        public TextView infoView;
        public TextView preDriverNameView;
        public TextView afterDriverNameView;
        public TextView preDriverPhoneView;
        public TextView afterDriverPhoneView;
        public TextView preEscortNameView;
        public TextView afterEscortNameView;
        public TextView preEscortPhoneView;
        public TextView afterEscortPhoneView;

        /**
         * The ids pair up as follows: jsy_name1 and jsy_phone1 hold the driver before the change,
         * and jsy_name2 and jsy_phone2 the driver after. The yyy ids hold the escort in the same
         * way, with 1 for before and 2 for after.
         */
        private void initViews(View view) {
            jsyLayout1 = view.findViewById(R.id.ll_jsy1);
            jsyLayout2 = view.findViewById(R.id.ll_jsy2);
            yyyLayout1 = view.findViewById(R.id.ll_yyy1);
            yyyLayout2 = view.findViewById(R.id.ll_yyy2);

            timeView = view.findViewById(R.id.tv_time);
            addressView = view.findViewById(R.id.tv_address);
            infoView = view.findViewById(R.id.tv_info);
            preDriverNameView = (TextView) view.findViewById(R.id.jsy_name1);
            afterDriverNameView = view.findViewById(R.id.jsy_name2);

            preDriverPhoneView = view.findViewById(R.id.jsy_phone1);
            afterDriverPhoneView = view.findViewById(R.id.jsy_phone2);

            preEscortNameView = view.findViewById(R.id.yyy_name1);
            afterEscortNameView = view.findViewById(R.id.yyy_name2);

            preEscortPhoneView = view.findViewById(R.id.yyy_phone1);
            afterEscortPhoneView = view.findViewById(R.id.yyy_phone2);

        }
    }
}
