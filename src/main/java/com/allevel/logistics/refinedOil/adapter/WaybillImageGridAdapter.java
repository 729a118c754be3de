/*
 * Lays out a three-column grid of UpImg entries for the waybill upload screen, making each cell a
 * square sized from the screen width. The adapter keeps the list passed in by
 * WaybillUploadBillActivity as the same object, not a copy. Taps go back to that activity by
 * position: type 0 entries call choosePhoto, and the close icon on the others calls
 * confirmDeleteImage.
 */
package com.allevel.logistics.refinedOil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillUploadBillActivity;
import com.allevel.logistics.refinedOil.bean.UpImg;
import com.allevel.logistics.refinedOil.util.DisplayUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class WaybillImageGridAdapter extends BaseAdapter{
    private List<UpImg> images= new ArrayList<>();
    private WaybillUploadBillActivity activity;
    int gridPadding=0;
    int itemWidth=0;
    int imageSize=0;
    public WaybillImageGridAdapter(WaybillUploadBillActivity activity,List<UpImg> images){
        this.activity=activity;
        this.images=images;
        // Example: on a 1080 px wide screen at density 3, 26 dp is about 78 px, so itemWidth =
        // (1080 − 78) / 3 = 334 px and imageSize = 334 − 30 = 304 px.
        itemWidth= (DisplayUtil.getScreenWidth(activity)-DisplayUtil.dp2px(activity,26))/3;
        imageSize=itemWidth-DisplayUtil.dp2px(activity,10);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the listeners and close icon visibility are set
        // afresh each time.
        View convertView= LayoutInflater.from(activity).inflate(R.layout.item_report_grid,null);
        GridImageHolder viewHolder=new GridImageHolder();
        viewHolder.bindViews(convertView);
        convertView.setTag(viewHolder);
        final UpImg img = images.get(i);
        // Type 0 entries show no picture and no close icon. Any other type loads its URL into the
        // image view and shows the close icon.
        if(img.getType()==0){
            viewHolder.closeView.setVisibility(View.GONE);
        }else{
            viewHolder.closeView.setVisibility(View.VISIBLE);
            ImageUtil.displayImage3(img.getUrl(), viewHolder.imageView);
        }
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(img.getType()==0) {
                    activity.choosePhoto(i);
                }
            }
        });
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.confirmDeleteImage(i);
            }
        });
        return convertView;
    }

    class GridImageHolder{
        public View rootView;
        public ImageView imageView;
        public ImageView closeView;

        private void bindViews(View view){
            rootView=view.findViewById(R.id.ll_main);
            imageView = view.findViewById(R.id.iv_image);
            closeView = view.findViewById(R.id.iv_close);
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // Forces the cell root to an itemWidth square. This reads the outer adapter's field,
            // so the holder must stay a non-static inner class.
            lp.height=itemWidth;
            lp.width=itemWidth;
        }
    }
}
