/*
 * Shows local images in a two-column grid of square cells with a single selection. getView builds
 * each cell with its select marker and the image loaded from its file path. setSelectedPosition
 * swaps the markers on cells currently on screen and records the choice, and getSelectedPath reads
 * the chosen image's path back; a selectedPosition of -1 means nothing is selected.
 */
package com.allevel.logistics.oilDeposit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.bean.LocalImg;
import com.allevel.logistics.oilDeposit.util.DensityUtil;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//本地图片列表adatper
public class LocalImgAdapter extends BaseAdapter {
    private Activity activity;
    private List<LocalImg> images = new ArrayList<LocalImg>();
    int selectedPosition = -1;
    int itemSize = 0;

    public LocalImgAdapter(Activity activity, List<LocalImg> images) {
        this.activity = activity;
        this.images = images;
        // Each cell's side is half the screen width after 30dp of spacing: on a 1080px screen at
        // density 3, (1080 - 90) / 2 = 495px.
        itemSize = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 30.0F)) / 2;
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
        // A new view is inflated on every call and the recycled one is ignored, so the holder in
        // each cell's tag always belongs to that cell; setSelectedPosition reads that tag.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.oitem_localimg_grid, null);
        ImageHolder holder = new ImageHolder();
        holder.bindViews(convertView);
        convertView.setTag(holder);
        LocalImg img = images.get(position);
        if (position == selectedPosition) {
            holder.selectIcon.setImageResource(R.mipmap.ic_ydxq_state_s);
        } else {
            holder.selectIcon.setImageResource(R.mipmap.ic_ydxq_state_n);
        }
        ImageLoader.getInstance().displayImage("file://" + img.getPath(), holder.image);
        holder.image.setRotation(90.0f);
        holder.nameText.setText(img.getName());
        return convertView;
    }

    class ImageHolder {
        public View container;
        public ImageView image;
        public ImageView selectIcon;
        public TextView nameText;

        /**
         * The container is forced to itemSize by itemSize, which makes every cell square.
         */
        private void bindViews(View view) {
            container = view.findViewById(R.id.ll_main);
            image = view.findViewById(R.id.iv_image);
            selectIcon = view.findViewById(R.id.iv_select);
            nameText = view.findViewById(R.id.tv_name);
            ViewGroup.LayoutParams containerParams = container.getLayoutParams();
            containerParams.height = itemSize;
            containerParams.width = itemSize;
        }
    }

    /**
     * The grid's child index is the adapter position minus the first visible position: position 7
     * with position 4 first on screen is child 3. The old marker is cleared first; the new
     * position is recorded only if its cell is on screen, otherwise selectedPosition keeps its old
     * value.
     */
    public void setSelectedPosition(GridView listView, int position){
        if(position > images.size()){
            UiUtil.showShortToast(activity, "超出列表范围");
            return;
        }
        // 先判断前面有没有选中的，有的话就取消掉
        if(selectedPosition != -1){
            View child = listView.getChildAt(selectedPosition - listView.getFirstVisiblePosition());
            if(child != null){
                ImageHolder holder = (ImageHolder)child.getTag();
                holder.selectIcon.setImageResource(R.mipmap.ic_ydxq_state_n);
            }
        }
        //位移到当前item,设置选中属性
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if(child != null){
            ImageHolder holder2 = (ImageHolder)child.getTag();
            holder2.selectIcon.setImageResource(R.mipmap.ic_ydxq_state_s);
            selectedPosition = position;
        }
    }

    /**
     * 获取当前选中图片的路径
     */
    public String getSelectedPath() {
        // Returns null until a cell has been selected.
        if(selectedPosition != -1){
            return images.get(selectedPosition).getPath();
        } else {
            return null;
        }
    }
}
