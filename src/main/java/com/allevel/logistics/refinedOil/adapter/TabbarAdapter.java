/*
 * Shows a grid of tabs in which toggleSelection keeps at most one selected, with selectedTabs
 * mapping the chosen position to its Tabbar. Tapping through toggleSelection selects a tab and
 * drops any earlier choice, or deselects the tab if it is already chosen. getSelectedState returns
 * that tab's state, or null when nothing is selected. Rows reuse convertView and keep their holder
 * in its tag.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.Tabbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabbarAdapter extends BaseAdapter {

	private Context context;
	private List<Tabbar> tabs = new ArrayList<Tabbar>();
	Map<Integer, Tabbar> selectedTabs = new HashMap<Integer, Tabbar>();

	public TabbarAdapter(Context context, List<Tabbar> tabbars) {
		this.context = context;
		this.tabs = tabbars;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		TabViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report_info_grid, null);
			holder = new TabViewHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TabViewHolder) convertView.getTag();
		}

		Tabbar obj = tabs.get(position);

		holder.sizeText.setText(obj.getName());

		// Both branches set the background and text colour, because a reused convertView still
		// carries the look of the tab it showed before.
		if (selectedTabs.containsKey(position)) {
			holder.background.setBackgroundResource(R.drawable.bg_tag_rt_s);
			holder.sizeText.setTextColor(context.getResources().getColor(R.color.btn_color));
		} else {
			holder.background.setBackgroundResource(R.drawable.bg_tag_rt_n);
			holder.sizeText.setTextColor(context.getResources().getColor(R.color.text_666));
		}

		return convertView;
	}
	
	/**
	 * This does not redraw, so the caller must call notifyDataSetChanged. For example, toggling 2
	 * while 5 is selected leaves only 2, and toggling 2 again leaves none.
	 */
	public void toggleSelection(int position){
		if(selectedTabs.containsKey(position)){
			selectedTabs.remove(position);
		}else{
			selectedTabs.clear();
			selectedTabs.put(position, tabs.get(position));
		}
	}
	
	public String getSelectedState(){
		if (selectedTabs.size() == 0) {
			return null;
		}
		String state = null;
		
		// After toggleSelection the map holds at most one entry, so the loop reads its single key
		// and stops.
		for (Integer key : selectedTabs.keySet()) {
			state =  tabs.get(key).getState();
			break;
		}
		
		return state;
	}

	class TabViewHolder {

		public ViewGroup background;
		public TextView sizeText;

		private void bindViews(View v) {

			background = v.findViewById(R.id.ll_bg);
			sizeText = v.findViewById(R.id.tv_size);
		}

	}

}
