/*
 * Backs a grid of image slots in which each entry is either an add slot (type 0) or an image with
 * a URL. Taps are passed on to a PageListener: the add slot reports onPageSelected with its
 * position, and an image's close icon reports onPageRemoved. This adapter never changes the list
 * itself; that is left to the listener's owner.
 */
package com.allevel.logistics.oilDeposit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.UpImg;
import com.allevel.logistics.oilDeposit.custom.PageListener;
import com.allevel.logistics.oilDeposit.util.DensityUtil;
import com.allevel.logistics.oilDeposit.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class UpImgAdapter extends BaseAdapter {
    private Activity activity;
    private PageListener callback;
    private List<UpImg> images = new ArrayList<UpImg>();
    int position = 0;
    int itemWidth = 0;
    int count = 0;

    public UpImgAdapter(Activity activity, PageListener callback, List<UpImg> images) {
        this.activity = activity;
        this.callback = callback;
        this.images = images;
        // Three cells per row after 70dp of spacing: on a 1080px screen at density 3, (1080 - 210)
        // / 3 = 290px.
        itemWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 70.0F)) / 3;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(activity).inflate(R.layout.oitem_upimg_grid, null);
        UpImgHolder holder = new UpImgHolder();
        holder.bindViews(convertView);
        convertView.setTag(holder);
        UpImg img = images.get(position);
        // Type 0 is the add slot, with no close icon and no remote image; every other type loads
        // its URL and can be removed.
        if (img.getType() == 0) {
            holder.closeIcon.setVisibility(View.GONE);
        } else {
            holder.closeIcon.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage2(img.getUrl(), holder.image);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on an image cell do nothing; only the add slot reports onPageSelected.
                if (img.getType() == 0) {
                    callback.onPageSelected(position);
                }
            }
        });
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one this cell was bound with, so after an entry is removed
                // the adapter must be refreshed to give later cells their new positions.
                callback.onPageRemoved(position);
            }
        });

        return convertView;
    }

    class UpImgHolder {
        public View container;
        public ImageView image;
        public ImageView closeIcon;

        private void bindViews(View view) {
            container = view.findViewById(R.id.ll_main);
            image = view.findViewById(R.id.iv_image);
            closeIcon = view.findViewById(R.id.iv_close);
        }
    }
}
