/*
 * Backs a two-level shopping cart list. Each group is a merchant entry from goods.getContent(),
 * and each child is one of that entry's items. The adapter keeps the shared GoodBeanA totals
 * (selected item count and money) in step with checkbox, quantity and delete actions. Row views
 * carry their position as a tag string, either a group index alone or "group,child", and one
 * shared click listener parses that tag to find the item. After a change the adapter stores the
 * new totals on goods, calls notifyDataSetChanged to redraw, and reports to the SelectionListener
 * given through setCallback.
 */
package com.allevel.logistics.ui.mall.ui.cart.util;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.bean.CarResultVO;
import com.allevel.logistics.ui.mall.ui.cart.CartFragment;
import com.allevel.logistics.ui.mall.ui.home.search.ProductDetailActivity;
import com.allevel.logistics.ui.mall.ui.home.search.shop.ShopDetailActivity;
import com.allevel.logistics.utils.ImageLoader2;

public class CartAdapter extends BaseExpandableListAdapter {

    private Context context;
    private GoodBeanA goods;
    /**
     * With value 0, selection is confined to one group: a first selection clears every other group
     * and item. Any other value lets selections span groups.
     */
    public int selectMode;
    /**
     * Fragment that changeQuantity is called on when a row's add or reduce button is pressed,
     * before the local quantity changes.
     */
    private CartFragment cartListener;
    /**
     * Set through setCallback. It receives the select-all state, count and money after selection,
     * delete and quantity changes.
     */
    private SelectionListener callback;
    //条目点击监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Child views are tagged "g,c" and group views "g". For example "2,0" gives group 2,
            // item 0, while "2" gives group 2 and sets childSize to the size of its items list.
            String tag = view.getTag().toString();
            // Totals start from the stored values and are adjusted by each change, not recomputed
            // from all items.
            int count = goods.getAllCount();
            int money = goods.getAllMoney();

            int groupPosition = 0;
            int childPosition = 0;
            int childSize = 0;
            if (tag.contains(",")) {
                String[] strings = tag.split(",");
                groupPosition = Integer.parseInt(strings[0]);
                childPosition = Integer.parseInt(strings[1]);
            } else {
                groupPosition = Integer.parseInt(tag);
                childSize = goods.getContent().get(groupPosition).getItems().size();
            }
            switch (view.getId()) {
                case R.id.cb_group_item:
                    SmoothCheckBox checkBox = (SmoothCheckBox) view;
                    // The code reads an unchecked box as one about to be checked. In mode 0 this
                    // clears all groups and items and restarts count and money at zero, so only
                    // this group ends up selected.
                    if (selectMode == 0 && !checkBox.isChecked()) {//模式为0时首次选中先清空所有选中状态
                        goods.setAllSelect(false);
                        for (int i = 0; i < goods.getContent().size(); i++) {
                            goods.getContent().get(i).setSelected(false);
                            for (int j = 0; j < goods.getContent().get(i).getItems().size(); j++) {
                                goods.getContent().get(i).getItems().get(j).setSelected(false);
                            }
                        }
                        count = 0;
                        money = 0;
                    }
                    goods.getContent().get(groupPosition).setSelected(!checkBox.isChecked());
                    if (!checkBox.isChecked()) {
                        // Items that are already selected are skipped so they are not counted
                        // twice. Example with none selected: quantity 2 at price 500 plus quantity
                        // 1 at price 300 adds 2 to count and 2*500 + 1*300 = 1300 to money.
                        for (int a = 0; a < childSize; a++) {
                            if (goods.getContent().get(groupPosition).getItems().get(a).isSelected()) {
                                continue;
                            }
                            count++;
                            goods.getContent().get(groupPosition).getItems().get(a).setSelected(!checkBox.isChecked());
                            money += Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(a).getQuantity()) * Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(a).getPrice().intValue());
                        }
                    } else {
                        // Unchecking a group takes every one of its items off count and money.
                        count -= childSize;
                        for (int a = 0; a < childSize; a++) {
                            goods.getContent().get(groupPosition).getItems().get(a).setSelected(!checkBox.isChecked());
                            money -= Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(a).getQuantity()) * Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(a).getPrice().intValue());
                        }
                    }

                    // Select-all is on only when every group is selected. An empty group list
                    // gives 0 == 0, so it also counts as all selected.
                    int select = 0;
                    for (int i = 0; i < goods.getContent().size(); i++) {
                        if (goods.getContent().get(i).isSelected()) {
                            select++;
                        }
                    }
                    if (select == goods.getContent().size()) {
                        goods.setAllSelect(true);
                    } else {
                        goods.setAllSelect(false);
                    }

                    goods.setAllCount(count);
                    goods.setAllMoney(money);
                    //刷新总金额
                    notifyDataSetChanged();
                    callback.onSelectionChanged(goods.isAllSelect(), count, money);
                    break;
                case R.id.cb_item:
                    SmoothCheckBox childCheckBox = (SmoothCheckBox) view;
                    // In mode 0, checking an item in a group with nothing selected clears all
                    // other groups and restarts the totals at zero.
                    if (selectMode == 0) {//模式为0时首次选中先清空所有选中状态
                        int select1 = 0;
                        for (int i = 0; i < goods.getContent().get(groupPosition).getItems().size(); i++) {
                            if (goods.getContent().get(groupPosition).getItems().get(i).isSelected()) {
                                select1++;
                            }
                        }
                        if (select1 == 0) {
                            goods.setAllSelect(false);
                            for (int i = 0; i < goods.getContent().size(); i++) {
                                goods.getContent().get(i).setSelected(false);
                                for (int j = 0; j < goods.getContent().get(i).getItems().size(); j++) {
                                    goods.getContent().get(i).getItems().get(j).setSelected(false);
                                }
                            }
                            count = 0;
                            money = 0;
                        }
                    }
                    // The item toggles against the box's current state. The group box then
                    // follows: it is selected only when all of its items are.
                    goods.getContent().get(groupPosition).getItems().get(childPosition).setSelected(!childCheckBox.isChecked());
                    int selectSize = 0;
                    for (int i = 0; i < goods.getContent().get(groupPosition).getItems().size(); i++) {
                        if (goods.getContent().get(groupPosition).getItems().get(i).isSelected()) {
                            selectSize++;
                        }

                    }

                    //判断子item中是否全部勾选，组item中checkbox选中
                    if (selectSize == goods.getContent().get(groupPosition).getItems().size()) {
                        goods.getContent().get(groupPosition).setSelected(true);
                    } else {
                        goods.getContent().get(groupPosition).setSelected(false);
                    }

                    //判断总条目中是否全部勾选
                    int selectCount = 0;
                    for (int i = 0; i < goods.getContent().size(); i++) {
                        if (goods.getContent().get(i).isSelected()) {
                            selectCount++;
                        }
                    }
                    if (selectCount == goods.getContent().size()) {
                        goods.setAllSelect(true);
                    } else {
                        goods.setAllSelect(false);
                    }

                    // Count moves by one item line, not by quantity. Money moves by quantity times
                    // unit price, so quantity 3 at price 250 changes it by 750.
                    if (!childCheckBox.isChecked()) {
                        count++;
                        money = money + (Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(childPosition).getQuantity()) * Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(childPosition).getPrice().intValue()));
                    } else {
                        count--;
                        money = money - (Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(childPosition).getQuantity()) * Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(childPosition).getPrice().intValue()));
                    }
                    goods.setAllCount(count);
                    goods.setAllMoney(money);

                    //刷新总金额
                    notifyDataSetChanged();
                    callback.onSelectionChanged(goods.isAllSelect(), count, money);
                    break;
                case R.id.img_delete:
                    // The item is removed from the data first. A group left with no items is
                    // dropped as well, which shifts later group indices; the redraw then rebuilds
                    // every row's position tag.
                    CarResultVO.CartRespItemVO deleted = goods.getContent().get(groupPosition).getItems().remove(childPosition);
                    if (deleted.isSelected()) {
                        count--;
                        money = money - (Integer.valueOf(deleted.getQuantity()) * Integer.valueOf(deleted.getPrice().intValue()));
                        goods.setAllCount(count);
                        goods.setAllMoney(money);
                    }
                    if (goods.getContent().get(groupPosition).getItems().size() == 0) {
                        goods.getContent().remove(groupPosition);
                    }
                    notifyDataSetChanged();
                    // The listener hears of a delete only when the removed item was selected,
                    // because only then did the totals change.
                    if (deleted.isSelected()) {
                        callback.onSelectionChanged(goods.isAllSelect(), count, money);
                    }
                    break;
                case R.id.tv_reduce:     //减
                    // The fragment is told first. The local quantity then drops by one only while
                    // it is above 1, and money loses one unit price if the item is selected; for
                    // example 3 at 500 becomes 2 and money falls by 500.
                    cartListener.changeQuantity(goods.getContent().get(groupPosition).getItems().get(childPosition), 1);
                    String quantity = goods.getContent().get(groupPosition).getItems().get(childPosition).getQuantity();
                    if (Integer.valueOf(quantity) > 1) {
                        goods.getContent().get(groupPosition).getItems().get(childPosition).setQuantity(decrementQuantity(quantity));
                        if (goods.getContent().get(groupPosition).getItems().get(childPosition).isSelected()) {
                            //钱数与相应选中的条目保持更新
                            money = money - Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(childPosition).getPrice().intValue());
                            callback.onSelectionChanged(goods.isAllSelect(), count, money);
                        }
                        goods.setAllMoney(money);
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.tv_position:     //跳转到商家详情页面
                    // The merchant code is read from the first item of the group.
                    String merchantCode = goods.getContent().get(groupPosition).getItems().get(0).getMerchantCode();
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    intent.putExtra("merchantCode", merchantCode);
                    context.startActivity(intent);
                    break;
                case R.id.llChild:     //跳转到产品详情页面
                    // Opens the product page for the tapped item row.
                    String productCode = goods.getContent().get(groupPosition).getItems().get(childPosition).getProductCode();
                    Intent intentProduct = new Intent(context, ProductDetailActivity.class);
                    intentProduct.putExtra("productCode", productCode);
                    context.startActivity(intentProduct);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The callback is not taken here. setCallback has to be called before the first selection
     * change, because the click handlers call it directly.
     */
    public CartAdapter(Context context, GoodBeanA goods, CartFragment cartListener, int selectMode) {
        this.context = context;
        this.goods = goods;
        this.cartListener = cartListener;
        this.selectMode = selectMode;
    }

    @Override
    public int getGroupCount() {
        return goods.getContent().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return goods.getContent().get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return goods.getContent().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return goods.getContent().get(groupPosition).getItems().get(childPosition);
    }


    /**
     * Ids are plain positions, and hasStableIds reports false, so rows are not matched by id
     * across data changes.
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

    /**
     * Child rows are not selectable as list items; taps are handled by the row's own views through
     * the click listeners.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CartGroupHolder holder;
        if (convertView == null) {
            // 获取item的view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopingcart_group, parent, false);
            holder = new CartGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            // 获取缓存holder
            holder = (CartGroupHolder) convertView.getTag();
        }

        // A bare group index as the tag is what clickListener reads as a group row.
        holder.checkBox.setTag(groupPosition);
        holder.checkBox.setOnClickListener(clickListener);

        holder.merchantView.setTag(groupPosition);
        holder.merchantView.setOnClickListener(clickListener);

        holder.merchantView.setText(goods.getContent().get(groupPosition).getMerchantName());

        // Recycled views keep their old checked state, so the box is set from the model on every
        // bind.
        if (goods.getContent().get(groupPosition).isSelected()) {

            if (holder.checkBox.isChecked()) {

            } else {
                holder.checkBox.setChecked(true);
            }

        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (convertView == null) {
            // 获取item的view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopingcart_child, parent, false);
            holder = new ChildHolder(convertView);
            // The holder is stored under the R.id.llChild key, which leaves the plain tag free to
            // hold the position string.
            convertView.setTag(R.id.llChild, holder);
        } else {

            // 获取缓存holder
            holder = (ChildHolder) convertView.getTag(R.id.llChild);
        }
        // Positions are rebuilt on every bind, so tags stay current after deletes shift the
        // indices.
        String tag = groupPosition + "," + childPosition;

        holder.checkBox.setTag(tag);
        holder.reduceView.setTag(tag);
        holder.addView.setTag(tag);
        holder.deleteView.setTag(tag);
        holder.iconView.setTag(tag);

        holder.checkBox.setOnClickListener(clickListener);
        holder.reduceView.setOnClickListener(clickListener);
        holder.childLayout.setTag(tag);
        holder.childLayout.setOnClickListener(clickListener);

        // The add button uses its own listener. It tells the fragment, raises the quantity by one
        // with no upper limit, and adds one unit price to money if the item is selected; the count
        // is reported unchanged.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();
                int count = goods.getAllCount();
                int groupPosition = 0;
                int childPosition = 0;

                if (tag.contains(",")) {
                    String[] strings = tag.split(",");
                    groupPosition = Integer.parseInt(strings[0]);
                    childPosition = Integer.parseInt(strings[1]);
                }

                cartListener.changeQuantity(goods.getContent().get(groupPosition).getItems().get(childPosition), 0);
                String quantity = goods.getContent().get(groupPosition).getItems().get(childPosition).getQuantity();
                goods.getContent().get(groupPosition).getItems().get(childPosition).setQuantity(incrementQuantity(quantity));
                //钱数与相应选中的条目保持更新
                int money = goods.getAllMoney();
                if (goods.getContent().get(groupPosition).getItems().get(childPosition).isSelected()) {
                    money = money + Integer.valueOf(goods.getContent().get(groupPosition).getItems().get(childPosition).getPrice().intValue());
                    callback.onSelectionChanged(goods.isAllSelect(), count, money);
                }
                goods.setAllMoney(money);
                notifyDataSetChanged();
            }
        });
        holder.deleteView.setOnClickListener(clickListener);
        if (goods.getContent().get(groupPosition).getItems().get(childPosition).isSelected()) {

            holder.checkBox.setChecked(true);

        } else {
            holder.checkBox.setChecked(false);
        }

        // The displayed price is the integer price divided by 100, so 1250 shows ¥12.5 and 1200
        // shows ¥12.0.
        double price = goods.getContent().get(groupPosition).getItems().get(childPosition).getPrice().intValue();

        holder.priceView.setText("¥" + (price / 100));
        holder.nameView.setText(goods.getContent().get(groupPosition).getItems().get(childPosition).getProductName());

        //加载图片
        holder.iconView.setTag(null);
        Glide.with(context).load(ImageLoader2.INSTANCE.buildImageUrl(goods.getContent().get(groupPosition).getItems().get(childPosition).getLogo())).into(holder.iconView);
        holder.iconView.setTag(ImageLoader2.INSTANCE.buildImageUrl(goods.getContent().get(groupPosition).getItems().get(childPosition).getLogo()));

        // A recycled row still holds the watcher of the item it showed before. Removing that
        // watcher first keeps the setText below from writing this item's quantity into the old
        // item.
        final QuantityWatcher quantityWatcher = (QuantityWatcher) holder.countEdit
                .getTag(-978637);
        if (quantityWatcher != null) {
            holder.countEdit.removeTextChangedListener(quantityWatcher);
        }

        // 数量更新后，刷新TextView
        holder.countEdit.setText(String.valueOf(goods.getContent().get(groupPosition)
                .getItems().get(childPosition).getQuantity()));
        final QuantityWatcher curQuantityWatcher = new QuantityWatcher(
                goods.getContent().get(groupPosition).getItems().get(childPosition));
        // 设置新的QuantityWatcher，并作为View的参数保存
        holder.countEdit.setTag(-978637, curQuantityWatcher);
        holder.countEdit.addTextChangedListener(curQuantityWatcher);

        // This second setText fires the new watcher with the quantity already stored, so the money
        // total does not change.
        holder.countEdit.setText(goods.getContent().get(groupPosition).getItems().get(childPosition).getQuantity());


        return convertView;
    }

    /**
     * Only the first listener is kept; later calls are ignored.
     */
    public void setCallback(SelectionListener callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
    }

    /**
     * Parses the text and adds one, so "4" gives "5". Non-numeric text throws
     * NumberFormatException.
     */
    private String incrementQuantity(String quantity) {
        Integer integer = Integer.valueOf(quantity);
        integer++;
        return integer + "";
    }

    /**
     * Values at or below 1 come back unchanged, so "0" stays "0".
     */
    private String decrementQuantity(String quantity) {
        /*
         * 按钮减一，数量最小为1；
         */
        Integer integer = Integer.valueOf(quantity);
        if (integer > 1) {
            integer--;
        }
        return integer + "";
    }


    /**
     * Caches the child row's views, which are looked up once when the row is inflated.
     */
    static class ChildHolder {
        ImageView iconView;
        TextView nameView;
        TextView priceView;
        ImageView deleteView;
        TextView addView;
        TextView reduceView;
        EditText countEdit;
        SmoothCheckBox checkBox;
        LinearLayout childLayout;

        ChildHolder(View view) {
            checkBox = view.findViewById(R.id.cb_item);
            priceView = view.findViewById(R.id.tv_price);
            nameView = view.findViewById(R.id.tv_good_name);
            countEdit = view.findViewById(R.id.et_count);
            reduceView = view.findViewById(R.id.tv_reduce);
            addView = view.findViewById(R.id.tv_add);
            deleteView = view.findViewById(R.id.img_delete);
            iconView = view.findViewById(R.id.img_icon);
            childLayout = view.findViewById(R.id.llChild);
        }
    }

    /**
     * The merchant name view also acts as the tap target that opens the shop page.
     */
    static class CartGroupHolder {
        TextView merchantView;
        SmoothCheckBox checkBox;

        CartGroupHolder(View view) {
            checkBox = view.findViewById(R.id.cb_group_item);
            merchantView = view.findViewById(R.id.tv_position);
        }

    }

    /**
     * Bound to one item. It copies text-field edits into that item's quantity and adjusts money to
     * match.
     */
    class QuantityWatcher implements TextWatcher {

        private CarResultVO.CartRespItemVO item;

        public QuantityWatcher(CarResultVO.CartRespItemVO item) {
            this.item = item;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank text is ignored, so the stored quantity keeps its last value while the field
            // is empty.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                String quantityStr = s.toString().trim();
                String oldQuantity = item.getQuantity();
                item.setQuantity(quantityStr);
                // For a selected item only, money changes by the quantity difference times unit
                // price: going from 2 to 5 at price 300 adds 900.
                if (item.isSelected() && !quantityStr.equals(oldQuantity)) {
                    // If either quantity is non-numeric, the totals stay as they were, though the
                    // text has already been stored as the quantity.
                    try {
                        int money = goods.getAllMoney() + (Integer.valueOf(quantityStr) - Integer.valueOf(oldQuantity)) * item.getPrice().intValue();
                        goods.setAllMoney(money);
                        callback.onSelectionChanged(goods.isAllSelect(), goods.getAllCount(), money);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

}
