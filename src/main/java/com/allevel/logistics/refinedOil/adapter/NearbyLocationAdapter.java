/*
 * Lists nearby location results, one row per NearbyLocInfo, with the address name on the first
 * line and the addressId value, when present, on a second line. The adapter holds the caller's
 * list by reference, so the caller changes that list and then notifies the adapter.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.bean.NearbyLocInfo;

import java.util.ArrayList;
import java.util.List;

public class NearbyLocationAdapter extends BaseAdapter {

	private Activity activity;	
	private List<NearbyLocInfo> locations = new ArrayList<NearbyLocInfo>();
	
	public NearbyLocationAdapter(Activity activity, List<NearbyLocInfo> locations) {
		this.activity = activity;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		return locations.size();
	}
	
	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so hiding the address line for one entry cannot leave it
		// hidden for another.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_map_search_list, null);
		LocationViewHolder holder = new LocationViewHolder();
		holder.bindViews(view);
		view.setTag(holder);
		
		NearbyLocInfo obj = locations.get(position);
		
		holder.nameText.setText(obj.getAddressName());
		// A null addressId hides the second line instead of showing empty text, while any non-null
		// value, even an empty one, is shown.
		if(obj.getAddressId() == null){
			holder.addressText.setVisibility(View.GONE);
		}else{
			holder.addressText.setText(obj.getAddressId());
		}
		
		
		return view;
	}
	

	class LocationViewHolder {

		public View mainLayout;
		public TextView nameText, addressText;

		private void bindViews(View v) {
			mainLayout = v.findViewById(R.id.ll_main);
			nameText = v.findViewById(R.id.tv_name);
			addressText = v.findViewById(R.id.tv_address);
		}

	}

}
