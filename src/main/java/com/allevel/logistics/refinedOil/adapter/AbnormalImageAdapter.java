/*
 * Feeds a grid of image cells, three per row, to the abnormal report screen. Each UpImg in the
 * shared list becomes one square cell. A type 0 entry shows no image and no close button, and
 * tapping it calls the activity's selectImageSlot. Any other entry loads its URL and shows a close
 * button that calls deleteImage. The list is held by reference, so the activity edits it and then
 * refreshes the adapter, and the positions handed back index that same list.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.waybill.AbnormalReportActivity;
import com.allevel.logistics.refinedOil.bean.UpImg;
import com.allevel.logistics.refinedOil.util.DisplayUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class AbnormalImageAdapter extends BaseAdapter {

	private AbnormalReportActivity activity;
	private List<UpImg> images = new ArrayList<UpImg>();
	int cellSpacing = 0;
	int cellWidth = 0;
	int thumbWidth = 0;

	public AbnormalImageAdapter(AbnormalReportActivity activity, List<UpImg> images) {
		this.activity = activity;
		this.images = images;
		// three cells per row
		cellWidth = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 26.0F)) / 3;
		thumbWidth = cellWidth - DisplayUtil.dip2px(activity, 10.0F);
	}

	@Override
	public int getCount() {

		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the visibility and listeners set below never
		// carry over from another position.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_report_grid, null);
		ImageViewHolder holder = new ImageViewHolder();
		holder.bindViews(view);
		view.setTag(holder);

		final UpImg obj = images.get(position);
		// Type 0 skips the image load entirely, so such a cell shows only what the layout itself
		// draws.
		if (obj.getType() == 0) {
			holder.closeButton.setVisibility(View.GONE);

		} else {
			holder.closeButton.setVisibility(View.VISIBLE);
			ImageUtil.displayImage3(obj.getUrl(), holder.imageView);
		}

		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (obj.getType() == 0) {
					activity.selectImageSlot(position);
				}
			}
		});

		holder.closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.deleteImage(position);
			}
		});

		return view;
	}

	class ImageViewHolder {

		public View mainLayout;
		public ImageView imageView;
		public ImageView closeButton;

		private void bindViews(View v) {
			mainLayout = v.findViewById(R.id.ll_main);
			imageView = v.findViewById(R.id.iv_image);
			closeButton = v.findViewById(R.id.iv_close);

			// Makes the cell a cellWidth square by editing its existing layout params before the
			// view is measured.
			ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
			lp.height = cellWidth;
			lp.width = cellWidth;
		}

	}

}
