/*
 * Lists waybill exception reports. Each row shows the time, reporter and reason, plus up to three
 * thumbnails taken from a comma-separated image string. Tapping a thumbnail opens
 * ViewPagerActivity with that row's shown image URLs and the tapped index. Image slots are resized
 * on every bind, and their visibility is reset so that recycled rows do not carry over images from
 * other rows.
 */
package com.allevel.logistics.jsSales.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.WaybillException;
import com.allevel.logistics.jsSales.util.DisplayUtil;
import com.allevel.logistics.jsSales.util.ImageUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.allevel.logistics.oilDeposit.activity.waybill.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class WaybillExceptionAdapter extends BaseAdapter {
    private Context context;
    private List<WaybillException> exceptions = new ArrayList<>();

    public WaybillExceptionAdapter(Context context, List<WaybillException> industries) {
        // Keeps the caller's list itself rather than a copy.
        this.exceptions = industries;
        this.context = context;
    }

    @Override
    public int getCount() {
        return exceptions.size();
    }

    @Override
    public Object getItem(int position) {
        return exceptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaybillExceptionViewHolder holder;

        // A recycled row keeps its previous visibility settings, which is why every branch below
        // sets the strip and slot visibility again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sitem_waybill_exception_list, null);
            holder = new WaybillExceptionViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WaybillExceptionViewHolder) convertView.getTag();
        }

        WaybillException exception = exceptions.get(position);

        ViewHelper.setTextOrEmpty(holder.timeView, exception.getGmtCreate());
        ViewHelper.setTextOrEmpty(holder.userView, exception.getReportMan());
        ViewHelper.setTextOrEmpty(holder.infoView, exception.getExceptionReason());

        ViewGroup imgLayout = holder.imageLayout;

        // Each thumbnail slot is one third of the screen width left after a 60 dp margin. For
        // example, if dip2px gives 180 on a 1080-pixel-wide screen, (1080 − 180) / 3 = 300 pixels,
        // and that becomes the strip height.
        int maxImageViewWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 60.0F)) / 3;
        imgLayout.getLayoutParams().height = maxImageViewWidth;

        // A null image string hides the whole strip. GONE also frees the space the strip would
        // take.
        if (exception.getImages() != null) {
            int count = 3;
            // split never returns an empty array for a non-null string. An empty string yields one
            // empty entry, so one slot is shown with an empty path.
            String[] imgs = exception.getImages().split(",");
            if (imgs != null && imgs.length > 0){
                // The count is capped at three because the strip is expected to hold exactly three
                // ImageViews. For example, "a,b,c,d" gives count 3, and only a, b and c are shown
                // and passed on.
                if (imgs.length < 3) {
                    count = imgs.length;
                }

                // Each bind builds a new list, shared by that row's click listeners. A tap
                // therefore sends only the shown URLs, trimmed, while the loaded URL imgs[i] is
                // used untrimmed.
                final ArrayList<String> imgList = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    // A final copy of i lets each listener send the index of its own slot.
                    final int index = i;
                    ImageView imgView = (ImageView) imgLayout.getChildAt(i);
                    imgView.setVisibility(View.VISIBLE);
                    ImageUtil.loadImage(imgs[i], imgView);

                    imgList.add(imgs[i].trim());

                    imgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ViewPagerActivity.class);
                            intent.putStringArrayListExtra("imgList", imgList);
                            intent.putExtra("index", index);

                            context.startActivity(intent);
                        }
                    });
                }
                // Unused slots are set INVISIBLE rather than GONE, so they keep their space and
                // the shown thumbnails keep a fixed width and position.
                for (int i = count; i < 3; i++) {
                    imgLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }

            imgLayout.setVisibility(View.VISIBLE);

        } else {
            imgLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class WaybillExceptionViewHolder {
        public ViewGroup imageLayout;
        public TextView timeView;
        public TextView userView;
        public TextView infoView;

        private void bindViews(View view) {
            imageLayout = view.findViewById(R.id.ll_img_center);
            timeView = view.findViewById(R.id.tv_time);
            userView = view.findViewById(R.id.tv_user);
            infoView = view.findViewById(R.id.tv_info);
        }
    }
}
