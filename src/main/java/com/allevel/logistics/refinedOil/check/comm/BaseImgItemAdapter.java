/*
 * Shows a grid of image entries from a list of path strings, where the string "add" marks a
 * placeholder tile drawn as a plus icon. Each tile is a MyImageView whose delete button follows a
 * shared flag. Clicking the placeholder calls the media-store listener. Clicking an image opens
 * ImageViewerActivity with every png, jpg and jpeg entry joined by commas, plus the clicked
 * entry's position among them. The list is held by reference, so its owner changes it and then
 * calls notifyDataSetChanged.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.activity.ImageViewerActivity;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示图片的基本适配器
 */

public class BaseImgItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> imgs;
    /**
     * Becomes false only through disableDelBtn, and is applied to every non-placeholder tile on
     * each getView.
     */
    private boolean mDelBtnVisibility = true;//图片右上角的删除按钮，可见还是不可见
    private LayoutInflater inflater;
    private MediaStoreListener mListener;
    private List<ReturnItemBean> imageUrl = new ArrayList<>();
    private MyImageViewListener listener;//控制图片的类

    /**
     * Keeps only the inflater, the list reference and the context, and does not copy the list, so
     * the caller's later changes show up after a refresh.
     */
    public BaseImgItemAdapter(Context mContext, List<String> imgs, List<ReturnItemBean> imageUrl) {
        inflater = LayoutInflater.from(mContext);
        this.imgs = imgs;//初始化 所有图片的URL集合
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view reuses the holder stored in its tag, so the ButterKnife lookup runs once
        // per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_img, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mDelBtnVisibility)
            viewHolder.itemImg.setDelBtnVisibility(true);
        else
            viewHolder.itemImg.setDelBtnVisibility(false);

        //如果当前元素是add，就显示加号图片
        if (TextUtils.equals(imgs.get(position), "add")) {
            viewHolder.itemImg.setImage(R.drawable.ic_add_img);
            // The placeholder always hides its delete button, overriding the flag applied above.
            viewHolder.itemImg.setDelBtnVisibility(false);
        } else {
            viewHolder.itemImg.setImage(imgs.get(position), position);
            viewHolder.itemImg.setDelBtnVisibility(mDelBtnVisibility);

        }

        // The listener is set again on each bind so it captures this row's position, and it reads
        // imgs at click time, so that index must still exist then.
        viewHolder.itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (TextUtils.equals(imgs.get(position), "add")) {
                    // setMediaStoreListener must have been called before a placeholder can be
                    // clicked, since mListener is used here directly.
                    mListener.setMediaStore(position);
                } else {

                    String str = imgs.get(position);
                    Intent intent = new Intent(mContext, ImageViewerActivity.class);
                    int index = 0;
                    if (str.contains("sdcard") || str.contains("storage")) {
                        intent.putExtra("type", 1);
                    } else {
                        intent.putExtra("type", 0);
                    }

                    StringBuilder builder = new StringBuilder();
                    int k = 0;
                    for (String img : imgs) {
                        // The index counts only image-suffixed entries. For [a.jpg, b.m4a, c.png],
                        // clicking c.png gives k=2 and index 1, with imgIds "a.jpg,c.png,". When
                        // the same path appears twice, the last match sets the index.
                        if (img.endsWith("png") || img.endsWith("jpg") || img.endsWith("jpeg")) {
                            k++;
                            if (TextUtils.equals(img, str)) {
                                index = k - 1;
                            }
                            builder.append(img);
                            builder.append(",");
                        }

                    }
                    intent.putExtra("imgIds", builder.toString());

                    intent.putExtra("index", index);
                    mContext.startActivity(intent);
                }

            }
        });
        // Hands the delete callback and this row's position to the image view on every bind.
        viewHolder.itemImg.setMyImageViewListener(listener, position);
        return convertView;
    }

    public void setMyImageViewListener(MyImageViewListener myImageViewListener) {
        listener = myImageViewListener;
    }

    /**
     * 把图片右上方的删除按钮隐藏掉
     */
    public void disableDelBtn() {
        mDelBtnVisibility = false;
    }

    public interface MediaStoreListener {
        void setMediaStore(int position);
    }

    public void setMediaStoreListener(MediaStoreListener listener) {
        mListener = listener;
    }

    public static class ViewHolder {
        @BindView(R.id.item_img)
        public MyImageView itemImg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
