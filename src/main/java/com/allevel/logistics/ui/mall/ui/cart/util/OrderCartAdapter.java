/*
 * Shows a read-only, two-level list of cart entries for an order. Each CarResultVO is a merchant
 * group, and each of its items is a child row with image, name, price and quantity. The adapter
 * reuses the cart's group layout with the checkbox hidden, uses its own child layout, binds rows
 * through cached holders, and registers no click handling.
 */
package com.allevel.logistics.ui.mall.ui.cart.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.bean.CarResultVO;
import com.allevel.logistics.utils.ImageLoader2;

import java.util.List;

public class OrderCartAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Each entry is one merchant group, and its getItems() list supplies the child rows.
     */
    private List<CarResultVO> groups;

    public OrderCartAdapter(Context context, List<CarResultVO> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }


    /**
     * Ids are plain positions, and hasStableIds reports false.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderGroupHolder holder;
        if (convertView == null) {
            // 获取item的view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopingcart_group, parent, false);
            holder = new OrderGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            // 获取缓存holder
            holder = (OrderGroupHolder) convertView.getTag();
        }

        holder.checkBox.setTag(groupPosition);
        holder.merchantView.setText(groups.get(groupPosition).getMerchantName());

        // The group layout is shared with the cart, so the checkbox is hidden on every bind,
        // recycled rows included.
        holder.checkBox.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        if (convertView == null) {
            // 获取item的view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopingcart_child_fororder, parent, false);
            holder = new OrderItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // 获取缓存holder
            holder = (OrderItemHolder) convertView.getTag();
        }
        // Each child view is tagged with its "group,child" position, the same format the cart
        // adapter uses.
        String tag = groupPosition + "," + childPosition;
        holder.iconView.setTag(tag);
        holder.nameView.setTag(tag);
        holder.propsView.setTag(tag);
        holder.priceView.setTag(tag);
        holder.countView.setTag(tag);

        holder.nameView.setText(groups.get(groupPosition).getItems().get(childPosition).getProductName());

        // Uses the same display rule as the cart: an integer price of 990 shows ¥9.9.
        double price = groups.get(groupPosition).getItems().get(childPosition).getPrice().intValue();
        holder.priceView.setText("¥" + (price / 100));

        // The quantity is shown after "x ", for example "x 3".
        holder.countView.setText("x " + groups.get(groupPosition).getItems().get(childPosition).getQuantity());

        //加载图片
        holder.iconView.setTag(null);
        Glide.with(context).load(ImageLoader2.INSTANCE.buildImageUrl(groups.get(groupPosition).getItems().get(childPosition).getLogo())).into(holder.iconView);
        holder.iconView.setTag(ImageLoader2.INSTANCE.buildImageUrl(groups.get(groupPosition).getItems().get(childPosition).getLogo()));

        return convertView;
    }

    /**
     * Caches the child row's views, which are looked up once when the row is inflated.
     */
    static class OrderItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView priceView;
        TextView propsView;
        TextView countView;

        OrderItemHolder(View view) {
            iconView = view.findViewById(R.id.img_icon);
            priceView = view.findViewById(R.id.tv_price);
            nameView = view.findViewById(R.id.tv_good_name);
            propsView = view.findViewById(R.id.tv_props);
            countView = view.findViewById(R.id.tv_count);
        }
    }

    /**
     * Holds the shared group layout's views. The checkbox is kept only so that it can be hidden.
     */
    static class OrderGroupHolder {
        TextView merchantView;
        SmoothCheckBox checkBox;

        OrderGroupHolder(View view) {
            checkBox = view.findViewById(R.id.cb_group_item);
            merchantView = view.findViewById(R.id.tv_position);
        }

    }


}
