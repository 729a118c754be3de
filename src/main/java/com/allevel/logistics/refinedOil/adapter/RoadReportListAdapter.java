/*
 * Binds road report releases to a RecyclerView and connects to the shizhefei MVC helper through
 * IDataAdapter, whose loaded pages replace or extend the held list through notifyDataChanged. Each
 * row shows the release date and text, plus a coloured tag chosen by keywords found in the title.
 * A tap opens RoadReportInfoActivity with the release id and text.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.road.RoadReportInfoActivity;
import com.allevel.logistics.refinedOil.bean.ReleaseHistoryList;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoadReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

	private List<ReleaseHistoryList> releases = new ArrayList<ReleaseHistoryList>();
	private LayoutInflater inflater;
	Activity activity;
	
	
	@Override
	public Object getData() {
		return getReleases();
	}

	@Override
	public void notifyDataChanged(Object data, boolean isEmpty) {
		// The boolean is forwarded as isRefresh, so true clears the list before the page is
		// appended.
		updateReleases((List<ReleaseHistoryList>)data, isEmpty);
	}
	
	public RoadReportListAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_road_report_list, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ReleaseHistoryList release = releases.get(position);
		

		// The address line starts with the release text and may be overwritten further down for
		// one tag.
		ViewHelper.setTextById(holder.itemView, R.id.tv_date, release.getReleaseDate());
		ViewHelper.setTextById(holder.itemView, R.id.tv_address, release.getText());

		
		TextView typeText = holder.itemView.findViewById(R.id.tv_type);
		// Each indexOf test is a contains check, and the keywords are tried in order, so a title
		// holding more than one gets the tag of the first match. A null title, or one with no
		// keyword, gets empty tag text.
		if(release.getTitle() == null){
			typeText.setText("");
		}else if(release.getTitle().indexOf("拥堵") != -1){
			typeText.setTextColor(Color.parseColor("#FF4E00"));
			ViewHelper.setTextSafe(typeText, "【拥堵】");
		}else if(release.getTitle().indexOf("畅通") != -1){
			typeText.setTextColor(Color.parseColor("#17DE8E"));
			ViewHelper.setTextSafe(typeText, "【畅通】");
		}else if(release.getTitle().indexOf("缓行") != -1){
			typeText.setTextColor(Color.parseColor("#FF8000"));
			ViewHelper.setTextSafe(typeText, "【缓行】");
		}else if(release.getTitle().indexOf("交警查车") != -1){
			typeText.setTextColor(Color.parseColor("#057BFF"));
			ViewHelper.setTextSafe(typeText, "【交警查车】");

			// For this tag the address line shows the title minus its last four characters. For
			// example, a 10-character title shows its first 6, while a title of four or fewer
			// characters keeps the release text.
			if(release.getTitle() != null && release.getTitle().length() > 4){
				ViewHelper.setTextById(holder.itemView, R.id.tv_address, release.getTitle().substring(0, release.getTitle().length() - 4));	
			}
			
			
		}else{
			typeText.setText("");
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, RoadReportInfoActivity.class);
				// The id and release text go under the keys "id" and "address" for the opened
				// screen to read.
				intent.putExtra("id", release.getId());
				intent.putExtra("address", release.getText());
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return releases.size();
	}

	public void updateReleases(List<ReleaseHistoryList> cars, boolean isRefresh){
		if(isRefresh){
			releases.clear();
		}
				
		// releases must not be null. With isRefresh false, the new page is appended after the rows
		// already held.
		releases.addAll(cars);
		this.notifyDataSetChanged();
	}
	
	public List<ReleaseHistoryList> getReleases() {
		return releases;
	}

	@Override
	public boolean isEmpty() {
		return releases.isEmpty();
	}

	
}
