/*
 * Shows a read-only list of check-history entries from a JSONArray, one row per entry. Each row
 * has a daily or weekly tag, a numbered title, a photo grid and a combined self-check and recheck
 * note. Every bind builds a fresh nested PhotoAdapter over that entry's photoPath array. Tapping a
 * thumbnail joins the entry's image paths with commas and opens ImageViewerActivity at the tapped
 * image. The constructor also gathers the image paths of all entries into imgIds.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.activity.ImageViewerActivity;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckHistoryDetailAdapter extends BaseAdapter {
    private Context context;
    private JSONArray items;
    /**
     * Comma-joined image paths of every entry, each followed by a comma, built once by
     * collectImgIds.
     */
    private String imgIds;
    /**
     * Cached child views, kept in the row's tag so a recycled row skips findViewById.
     */
    class ItemHolder {
        private TextView typeView;
        private TextView titleView;
        private GridView picsView;
        private EditText contentView;

        public ItemHolder(View view) {
            typeView = view.findViewById(R.id.tv_type);
            titleView = view.findViewById(R.id.tv_title);
            picsView = view.findViewById(R.id.gv_pics);
            contentView = view.findViewById(R.id.et_content);
        }
    }

    public CheckHistoryDetailAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
        collectImgIds();
    }

    /**
     * Walks each entry's photoPath array, skips entries without one, and keeps only paths ending
     * in png, jpg or jpeg. For photos ["a.jpg","b.mp4","c.png"] the result is "a.jpg,c.png," with
     * the trailing comma kept. items must be non-null, since the constructor calls this at once.
     */
    public void collectImgIds() {
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<items.length();i++) {
            JSONArray pics = items.optJSONObject(i).optJSONArray("photoPath");
            if(pics == null) {
                continue;
            }
            for(int j=0;j<pics.length();j++) {
                String item = pics.optString(j);
                if(item.endsWith("png") || item.endsWith("jpg") || item.endsWith("jpeg")) {
                    builder.append(item).append(",");
                }
            }
        }
        imgIds = builder.toString();
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Weekly numbering state shared by all rows. The first weekly row ever bound sets offset to
     * its position minus one and clears first, and offset is never reset. If that row is position
     * 5, offset is 4, so rows 5 and 6 read "1." and "2.".
     */
    private boolean first = true;
    private int offset = 0;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checkhistorydetail, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        JSONObject item = items.optJSONObject(position);
        // Daily items (itemType "1") use the enabled tag style and are numbered by raw position,
        // so position 3 reads "3.".
        if(item.optString("itemType").equals("1")) {
            holder.typeView.setEnabled(true);
            holder.typeView.setText("日检");
            holder.titleView.setText(position + "." + item.optString("itemName"));
        } else {
            holder.typeView.setEnabled(false);
            holder.typeView.setText("周检");
            if(first) {
                first = false;
                offset = position - 1;
            }
            holder.titleView.setText((position - offset) + "." + item.optString("itemName"));
        }

        JSONArray pics = item.optJSONArray("photoPath");
        // A new photo adapter on every bind keeps a recycled row from showing the previous entry's
        // photos. A missing photoPath gives a null array, which PhotoAdapter counts as zero cells.
        PhotoAdapter photoAdapter = new PhotoAdapter(pics);
        holder.picsView.setAdapter(photoAdapter);
        String content = "";
        // Both note labels always appear, with an empty body when CheckHistoryAdapter.isEmptyValue
        // rejects the text. The self-check line ends in a newline so the recheck line sits below
        // it.
        if(CheckHistoryAdapter.isEmptyValue(item.optString("itemDesc"))) {
            content = "自检备注：" + "\n";
        } else {
            content = "自检备注：" + item.optString("itemDesc") + "\n";
        }

        if(CheckHistoryAdapter.isEmptyValue(item.optString("reItemDesc"))) {
            content += "复检备注：";
        } else {
            content += "复检备注：" + item.optString("reItemDesc");
        }

        holder.contentView.setText(content);
        return convertView;
    }

    /**
     * Grid adapter over one entry's photo path strings; photos may be null.
     */
    class PhotoAdapter extends BaseAdapter {
        private JSONArray photos;

        public PhotoAdapter(JSONArray photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            if(photos == null) {
                return 0;
            }
            return photos.length();
        }

        @Override
        public Object getItem(int position) {
            return photos.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridpics, null);
                holder = new PhotoHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder)convertView.getTag();
            }

            // Stored paths are relative, so HttpHelper.baseImgUrl is prepended. The same drawable
            // shows while loading and on failure.
            String picsUrl = HttpHelper.baseImgUrl + photos.optString(position);
            Log.e("picsUrl", picsUrl);
            Glide.with(context)
                    .load(picsUrl)
                    .placeholder(R.drawable.ic_self_check_car_img_null)
                    .error(R.drawable.ic_self_check_car_img_null)
                    .into(holder.image);
            // The full path list is rebuilt on each tap. type 1 marks a tapped path containing
            // sdcard or storage as a local file; any other path gets 0.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectImgUrl = photos.optString(position);
                    List<String> imgIds = new ArrayList<>();
                    for(int i=0;i<photos.length();i++) {
                        imgIds.add(photos.optString(i));
                    }
                    final Intent intent = new Intent(CheckHistoryDetailAdapter.this.context, ImageViewerActivity.class);
                    if(selectImgUrl.contains("sdcard") || selectImgUrl.contains("storage")) {
                        //本地文件跳转到看大图界面
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("type", 0);
                    }

                    // index counts only image-extension paths, so it points into the filtered
                    // imgIds string, not into the photo array. Tapping c.png in
                    // ["a.jpg","b.mp4","c.png"] sends "a.jpg,c.png," with index 1. A tapped
                    // non-image path leaves index at 0.
                    int j=0;
                    int index = 0;
                    StringBuilder builder = new StringBuilder();
                    for(String item : imgIds) {
                        if(item.endsWith("png") || item.endsWith("jpg") || item.endsWith("jpeg")) {
                            if(selectImgUrl.equals(item)) {
                                index = j;
                            }
                            j++;
                            builder.append(item).append(",");
                        }
                    }
                    intent.putExtra("imgIds", builder.toString());
                    intent.putExtra("index", index);
                    // List.contains matches whole entries, so the viewer opens only when no path
                    // is exactly "null" or empty. Otherwise a missing-image toast is shown and the
                    // intent is dropped.
                    if(imgIds.contains("null") || imgIds.contains("")) {
                        Toast.makeText(CheckHistoryDetailAdapter.this.context, "图片缺失", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    CheckHistoryDetailAdapter.this.context.startActivity(intent);
                }
            });
            return convertView;
        }

        class PhotoHolder {
            ImageView image;

            public PhotoHolder(View view) {
                image = view.findViewById(R.id.iv);
            }


        }
    }
}
