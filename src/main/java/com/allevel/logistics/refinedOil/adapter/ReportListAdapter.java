/*
 * Binds exception reports to a RecyclerView and connects to the shizhefei MVC helper through
 * IDataAdapter, which passes each loaded page to notifyDataChanged to replace or extend the held
 * list. Each row shows the creation time, status, exception type, reporter and reason, and colours
 * the status by whether it is HANDLE. A tap opens ReportInfoActivity with only the report id.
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
import com.allevel.logistics.refinedOil.activity.waybill.ReportInfoActivity;
import com.allevel.logistics.refinedOil.bean.ReportListData;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

	private List<ReportListData> reports = new ArrayList<ReportListData>();
	private LayoutInflater inflater;
	Activity activity;
	
	
	@Override
	public Object getData() {
		return getReports();
	}

	@Override
	public void notifyDataChanged(Object data, boolean isEmpty) {
		// The cast assumes a List of ReportListData. The boolean is forwarded as isRefresh, so
		// true clears the list first and false appends the page.
		updateReports((List<ReportListData>)data, isEmpty);
	}
	
	public ReportListAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_report_list, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ReportListData report = reports.get(position);
		
		// Child views are looked up on each bind because the holder is a bare
		// RecyclerView.ViewHolder that caches none of them.
		TextView dateText = holder.itemView.findViewById(R.id.tv_date);
		TextView stateText = holder.itemView.findViewById(R.id.tv_state);
		TextView nameText = holder.itemView.findViewById(R.id.tv_name);
		TextView userText = holder.itemView.findViewById(R.id.tv_user);
		TextView contentText = holder.itemView.findViewById(R.id.tv_content);
		
		ViewHelper.setTextSafe(dateText, report.getGmtCreate());
		ViewHelper.setTextSafe(stateText, report.getStatusText());
		ViewHelper.setTextSafe(nameText, report.getExceptionTypeText());
		ViewHelper.setTextSafe(userText, report.getReportMan());
		ViewHelper.setTextSafe(contentText, report.getExceptionReason());
		
		// Calling equals on the literal means a null status takes the else colour rather than
		// throwing. Both branches set a colour, so a recycled row never keeps its previous item's
		// colour.
		if("HANDLE".equals(report.getStatus())){
			stateText.setTextColor(Color.parseColor("#FF1EC946"));
		}else{
			stateText.setTextColor(Color.parseColor("#FFFAA501"));
		}
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ReportInfoActivity.class);
				// Only the id is passed, under the key "id".
				intent.putExtra("id", report.getId());
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return reports.size();
	}

	public void updateReports(List<ReportListData> cars, boolean isRefresh){
		if(isRefresh){
			reports.clear();
		}
				
		// cars must not be null. A refresh with an empty list leaves no rows.
		reports.addAll(cars);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list rather than a copy, so edits through it need a notify call before they
	 * show.
	 */
	public List<ReportListData> getReports() {
		return reports;
	}

	@Override
	public boolean isEmpty() {
		return reports.isEmpty();
	}

	

	
}
