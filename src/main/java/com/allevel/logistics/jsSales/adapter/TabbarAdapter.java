/*
 * Backs an adapter view of tabs, drawing each tab's name and marking the tab at selectedIndex with
 * a highlight color and a visible icon. getView reuses rows through a TabViewHolder kept in the
 * view tag. setSelectedIndex only records the choice, so the caller must call notifyDataSetChanged
 * for the highlight to move.
 */
package com.allevel.logistics.jsSales.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.Tabbar;

import java.util.ArrayList;
import java.util.List;

/**
 * tab适配器
 */
public class TabbarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, which is held by reference and must
     * not be null, or getCount throws.
     */
    private List<Tabbar> tabs = new ArrayList<>();
    /**
     * -1 matches no position, so no tab is highlighted until setSelectedIndex is called.
     */
    int selectedIndex = -1;

    public TabbarAdapter(Context context, List<Tabbar> tab) {
        this.context = context;
        this.tabs = tab;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder viewHolder;
        // On first use the row is inflated and its holder stored in the tag. A recycled view hands
        // its holder back, so findViewById is skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sitem_violation_list_grid, null);
            viewHolder = new TabViewHolder();
            viewHolder.initViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }

        Tabbar tab = tabs.get(position);
        viewHolder.nameView.setText(tab.getName());
        // Both branches set the color and the icon visibility, so a recycled row drops any
        // highlight it showed earlier.
        if(selectedIndex == position) {
            viewHolder.nameView.setTextColor(Color.parseColor("#0066FF"));
            viewHolder.iconView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.nameView.setTextColor(Color.parseColor("#666666"));
            viewHolder.iconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class TabViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public ViewGroup backgroundLayout;

        private void initViews(View view) {
            backgroundLayout = view.findViewById(R.id.ll_bg);
            nameView = view.findViewById(R.id.tv_name);
            iconView = view.findViewById(R.id.iv_image);
        }
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }
}
