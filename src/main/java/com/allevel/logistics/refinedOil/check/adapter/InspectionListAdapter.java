/*
 * Lists map entries, one row per entry, each titled with a fixed label followed by the entry's
 * key. The value lists travel with the entries but are not shown by this adapter.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevel.logistics.R;

import java.util.List;
import java.util.Map;

public class InspectionListAdapter extends BaseAdapter {
    private List<Map.Entry<String, List<String>>> entries;
    private Context context;

    public InspectionListAdapter(List<Map.Entry<String, List<String>>> entries, Context context) {
        this.entries = entries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole Map.Entry, so a caller can reach the value list of a tapped row.
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InspectionItemHolder holder;
        // Inflated rows keep an InspectionItemHolder in their tag, so recycled rows reuse the
        // cached title view.
        if(convertView == null) {
            holder = new InspectionItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_localimg, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (InspectionItemHolder)convertView.getTag();
        }
        String title = "归检单：" + entries.get(position).getKey();
        holder.titleView.setText(title);
        return convertView;
    }

    class InspectionItemHolder {
        TextView titleView;
    }
}
