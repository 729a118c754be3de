/*
 * Binds oil reports to a RecyclerView and connects to the shizhefei MVC helper through
 * IDataAdapter. The helper hands each loaded page to notifyDataChanged, which replaces or extends
 * the held list and redraws every row. Each row shows the status text, creation time, car number
 * and fuel charge, and a tap opens OilReportInfoActivity with the whole report attached.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.user.OilReportInfoActivity;
import com.allevel.logistics.refinedOil.bean.OilReport;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

public class OilReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

	private List<OilReport> reports = new ArrayList<OilReport>();
	private LayoutInflater inflater;
	Activity activity;
	
	
	@Override
	public Object getData() {
		return getReports();
	}

	@Override
	public void notifyDataChanged(Object data, boolean isEmpty) {
		// The cast assumes data is a List of OilReport. The boolean is forwarded as isRefresh, so
		// true replaces the list and false appends a further page.
		updateReports((List<OilReport>)data, isEmpty);
	}
	
	public OilReportListAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_oil_report_list, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final OilReport report = reports.get(position);
		ViewHelper.setTextById(holder.itemView, R.id.tv_state, report.getStatusDesc());
		ViewHelper.setTextById(holder.itemView, R.id.tv_date, report.getGmtCreate());
		ViewHelper.setTextById(holder.itemView, R.id.tv_car, report.getCarNum());
		ViewHelper.setTextById(holder.itemView, R.id.tv_value, report.getFuelCharge());
		
		
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, OilReportInfoActivity.class);
				// The report travels under the key "bean", which the opened screen must read back
				// with that same key.
				intent.putExtra("bean", report);
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return reports.size();
	}

	public void updateReports(List<OilReport> cars, boolean isRefresh){
		if(isRefresh){
			reports.clear();
		}
				
		// cars must not be null. With isRefresh false, 10 held reports plus a page of 10 give 20
		// rows.
		reports.addAll(cars);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so changes made through it appear only after the adapter is notified.
	 */
	public List<OilReport> getReports() {
		return reports;
	}

	@Override
	public boolean isEmpty() {
		return reports.isEmpty();
	}

	
}
