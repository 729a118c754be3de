/*
 * Renders Tabbar names as grid tags, with at most one tag marked as selected. The selection map
 * holds zero or one entry, keyed by position. toggleSelection changes only that map and does not
 * call notifyDataSetChanged, so the caller must refresh the grid after toggling for the new styles
 * to appear.
 */
package com.allevel.logistics.jsSales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.Tabbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabbarAdapter2 extends BaseAdapter {
    private Context context;
    private List<Tabbar> tabbars = new ArrayList<>();

    /**
     * Keyed by list position; toggleSelection keeps it to at most one entry.
     */
    Map<Integer, Tabbar> selected = new HashMap<>();

    public TabbarAdapter2(Context context, List<Tabbar> industries) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to that list show up in getCount and
        // getView.
        this.tabbars = industries;
    }

    @Override
    public int getCount() {
        return tabbars.size();
    }

    @Override
    public Object getItem(int position) {
        return tabbars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabbarViewHolder holder;

        // A recycled row keeps its holder in the tag. Both selection styles below are always
        // applied, so a reused row never keeps the previous row's look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sitem_waybill_list_grid, null);
            holder = new TabbarViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TabbarViewHolder) convertView.getTag();
        }

        Tabbar item = tabbars.get(position);
        holder.sizeView.setText(item.getName());

        if (selected.containsKey(position)) {
            holder.background.setBackgroundResource(R.drawable.bg_tag_rt_s);
            holder.sizeView.setTextColor(context.getResources().getColor(R.color.btn_color));
        } else {
            holder.background.setBackgroundResource(R.drawable.bg_tag_rt_n);
            holder.sizeView.setTextColor(context.getResources().getColor(R.color.text_666));
        }

        return convertView;
    }

    /**
     * Tapping the selected position clears the selection, and tapping another position replaces
     * it. For example, with {2} selected, toggle(2) gives {} and toggle(5) gives {5}.
     */
    public void toggleSelection(int position) {
        if (selected.containsKey(position)) {
            selected.remove(position);
        } else {
            selected.clear();
            selected.put(position, tabbars.get(position));
        }
    }

    class TabbarViewHolder {
        public ViewGroup background;
        public TextView sizeView;

        private void bindViews(View view) {
            background = view.findViewById(R.id.ll_bg);
            sizeView = view.findViewById(R.id.tv_size);
        }
    }
}
