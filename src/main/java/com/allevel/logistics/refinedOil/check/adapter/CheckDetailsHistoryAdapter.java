/*
 * Feeds a list of ReturnItemBean inspection items to a list widget as rows inflated from
 * layout_inspect. getView reuses recycled rows through the ViewHolder stored in the view's tag. It
 * then fills the title, the qualified checkbox and the reason text from the bean at that position.
 * The constructor keeps the given list itself, so count and items follow whatever that list holds
 * when the widget next asks.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;
import com.allevel.logistics.refinedOil.check.comm.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class CheckDetailsHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<ReturnItemBean> beans = new ArrayList<>();
    private Context context;
    private int checkedPosition = -1;

    /**
     * returnCheckList must be non-null, since getCount and getView call methods on it without a
     * check.
     */
    public CheckDetailsHistoryAdapter(Context context, List<ReturnItemBean> returnCheckList) {
        this.beans = returnCheckList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row gets its holder bound once and stored as the tag, and a recycled row reads
        // that holder back, so tag and layout must stay paired.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_inspect, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ReturnItemBean bean = beans.get(position);
        if(bean.getPicCount()==null){
            // The number is the raw position, so the first row reads "0.name".
            viewHolder.mTitle.setText(position+"."+bean.getItemName());
        }else {
            // With a picture count the title gains a suffix: at position 1, an item "Tyres" with
            // isTakepic 2 and picCount 3 reads "1.Tyres(2/3)".
            viewHolder.mTitle.setText(position+"."+bean.getItemName()+"("+bean.getIsTakepic()+"/"+bean.getPicCount()+")");
        }
        // The null test comes first because a null value would fail the comparison with 1. Any
        // value other than 1 leaves the box unchecked.
        if(bean.getIsQualified()!=null&&bean.getIsQualified()==1){
           viewHolder.mQualified.setChecked(true);
        }else {
            viewHolder.mQualified.setChecked(false);
        }
        // Both branches set visibility because a recycled row may still carry the previous item's
        // state.
        if (TextUtils.isEmpty(bean.getItemDesc())){
            viewHolder.mReason.setVisibility(View.GONE);
        }else {
            viewHolder.mReason.setVisibility(View.VISIBLE);
            viewHolder.mReason.setText(bean.getItemDesc());
        }

        return convertView;
    }

    static
    class ViewHolder {
        @BindView(R.id.inspect_title)
        TextView mTitle;
        @BindView(R.id.inspect_img)
        GridViewForScrollView mImg;
        @BindView(R.id.inspect_qualified)
        CheckBox mQualified;
        @BindView(R.id.inspect_reason)
        TextView mReason;
        @BindView(R.id.imgsa)
        ImageView imageView;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
