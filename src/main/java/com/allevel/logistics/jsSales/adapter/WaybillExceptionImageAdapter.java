/*
 * Draws the image grid of the waybill exception form, one square cell per UpImg, and sends taps
 * back to WaybillExceptionCreateActivity. Entries of type 0 show no close icon and load no
 * picture, and tapping them calls onImageSelected with the position. Other entries load their url
 * and show a close icon that calls confirmDeleteImage. The cell size is computed once, in the
 * constructor, from the screen width and applied to each cell as it is built.
 */
package com.allevel.logistics.jsSales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.waybill.WaybillExceptionCreateActivity;
import com.allevel.logistics.jsSales.bean.UpImg;
import com.allevel.logistics.jsSales.util.DisplayUtil;
import com.allevel.logistics.jsSales.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常上传图片适配器
 *
 */
public class WaybillExceptionImageAdapter extends BaseAdapter {

    private WaybillExceptionCreateActivity activity;
    /**
     * The constructor replaces this with the caller's list, held by reference, so the activity's
     * edits to it appear after a notify call.
     */
    private List<UpImg> images = new ArrayList<>();
    int columnCount = 0;
    int itemSize = 0;
    int imageSize = 0;

    public WaybillExceptionImageAdapter(WaybillExceptionCreateActivity activity, List<UpImg> images) {
        this.activity = activity;
        this.images = images;
        // Three cells fit per row after 26dp of margins. A 1080px screen at density 3 gives (1080
        // - 78) / 3 = 334px, and imageSize is 334 - 30 = 304px.
        itemSize = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dip2px(activity, 26.0F)) / 3;
        imageSize = itemSize - DisplayUtil.dip2px(activity, 10.0F);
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // A fresh view is inflated on every call instead of reusing convertView, so each cell's
        // listeners always carry its current position i.
        convertView = LayoutInflater.from(activity).inflate(R.layout.sitem_exception_grid, null);
        ImageViewHolder viewHolder = new ImageViewHolder();
        viewHolder.initViews(convertView);
        convertView.setTag(viewHolder);
        final UpImg image = images.get(i);
        if(image.getType() == 0) {
            viewHolder.closeView.setVisibility(View.GONE);
        }else {
            viewHolder.closeView.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(image.getUrl(), viewHolder.imageView);
        }

        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 0 cells react to a tap on the cell body; other cells react only
                // through their close icon.
                if(image.getType() == 0){
                    activity.onImageSelected(i);
                }
            }
        });
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is left to the activity, which receives this cell's position.
                activity.confirmDeleteImage(i);
            }
        });

        return convertView;
    }

    class ImageViewHolder {
        public View mainLayout;
        public ImageView imageView;
        public ImageView closeView;

        private void initViews(View view) {
            mainLayout = view.findViewById(R.id.ll_main);
            imageView = view.findViewById(R.id.iv_image);
            closeView = view.findViewById(R.id.iv_close);
            // Width and height both get itemSize, which makes every cell square.
            ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
        }
    }
}
