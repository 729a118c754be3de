/*
 * Shows a list of points with single selection. selectedPosition holds the chosen row index, with
 * -1 meaning none, and each row shows its check image only when its index matches. Tapping a row
 * stores its index and redraws the whole list, and getSelectedId reads the chosen point's id back
 * for the caller.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.PointData;

import java.util.ArrayList;
import java.util.List;

public class PointListAdapter extends BaseAdapter {

	private Activity activity;
	private List<PointData> points = new ArrayList<PointData>();
	int selectedPosition = -1;

	public PointListAdapter(Activity activity, List<PointData> points) {
		this.activity = activity;
		this.points = points;
	}

	@Override
	public int getCount() {

		return points.size();
	}
	
	@Override
	public Object getItem(int position) {
		return points.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_point_list, null);
		PointViewHolder holder = new PointViewHolder();
		holder.bindViews(view);
		view.setTag(holder);
		
		
		PointData obj = points.get(position);
		
		if(position == selectedPosition){
			holder.selectImage.setVisibility(View.VISIBLE);
		}else{
			holder.selectImage.setVisibility(View.GONE);
		}
		
		holder.nameText.setText(obj.getPointName());
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				// Redrawing every row is what removes the check from the previously selected row.
				notifyDataSetChanged();
			}
		});
		
		
		return view;
	}
	
	public String getSelectedId(){
		
		// With -1 the method returns null, so callers must handle having no selection.
		if(selectedPosition != -1){
			return points.get(selectedPosition).getId();
		}
		
		return null;
	}

	/**
	 * This does not redraw, so call notifyDataSetChanged afterwards for the check to move.
	 */
	public void setSelectedPosition(int selected) {
		this.selectedPosition = selected;
	}
	
	public void setPoints(List<PointData> list) {
		// Swaps the list without resetting selectedPosition or redrawing, so the old index now
		// points into the new list.
		this.points = list;
	}

	class PointViewHolder {

		public View mainLayout;
		public ImageView selectImage;
		public TextView nameText;

		private void bindViews(View v) {
			mainLayout = v.findViewById(R.id.ll_main);
			selectImage = v.findViewById(R.id.iv_select);
			nameText = v.findViewById(R.id.tv_name);
		}

	}

}
