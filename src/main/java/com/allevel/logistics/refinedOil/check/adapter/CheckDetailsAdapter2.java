/*
 * Fills a ListView row for each inspection item in checks, with a title, a photo grid, a reason
 * field, a pass checkbox, a daily or weekly label and, for some checker types, a history photo.
 * details, photoPaths and items are read by the same position as checks, so each must hold at
 * least as many entries. A row's pass state lives in checkedPositions and its typed reason lives
 * in reasons, and both are written back into details so callers can read the results. Changes to
 * photos are reported through OnMediaChangeListener.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.bean.CheckItemDetailModel;
import com.allevel.logistics.refinedOil.check.bean.ReturnCheckBean;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;
import com.allevel.logistics.refinedOil.check.comm.BaseImgItemAdapter;
import com.allevel.logistics.refinedOil.check.comm.GridViewForScrollView;
import com.allevel.logistics.refinedOil.check.comm.MyDialog;
import com.allevel.logistics.refinedOil.check.comm.MyImageViewListener;
import com.allevel.logistics.refinedOil.check.comm.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckDetailsAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Indexed like checks. Is_CheckOut and ReturnCheck_Content are written here from the checkbox
     * and the reason dialog.
     */
    private List<CheckItemDetailModel> details;// 每一项的选择情况
    /**
     * Maps a row position to the reason typed for that row. Rows are recycled, so the text has to
     * be kept here rather than in the EditText.
     */
    public HashMap<Integer, String> reasons = new HashMap<>();//选择原因
    private List<ReturnItemBean> items = new ArrayList<>();
    private List<ReturnCheckBean> checks;
    /**
     * Holds the positions marked as passed. It starts with 0, so the first row counts as passed
     * without a tap.
     */
    public List<Integer> checkedPositions = new ArrayList<>();
    private boolean qualifiedByDefault = true;
    /**
     * One list of photo paths for each row. The photo grid shows it, and a deletion removes
     * entries from it.
     */
    public List<List<String>> photoPaths;
    /**
     * Set from the label of the first row drawn and never changed after that.
     */
    String dataType;//日检或者周检
    private OnMediaChangeListener mediaChangeListener;

    public CheckDetailsAdapter2(Context context, List<ReturnCheckBean> checks, List<CheckItemDetailModel> details, List<List<String>> photoPaths, List<ReturnItemBean> items) {
        this.checks = checks;
        this.details = details;
        this.context = context;
        this.photoPaths = photoPaths;
        if (items != null)
            this.items = items;

        inflater = LayoutInflater.from(context);

        // Row 0 is pre-marked because its checkbox is always hidden later in getView.
        checkedPositions.add(0);
    }

    public int getCount() {
        return checks.size();
    }

    public Object getItem(int position) {
        return checks.get(position);
    }

    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every listener and value below is reset on each bind, whether the
        // view is new or reused.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_inspect, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The reason field cannot take focus, so a tap opens the edit dialog instead of the
            // keyboard.
            holder.mReason.setFocusable(false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReturnCheckBean bean = checks.get(position);
        final ViewHolder rowHolder = holder;
        rowHolder.mReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_edit);

                final EditText content = dialog.findViewById(R.id.et_content);
                content.setText(rowHolder.mReason.getText());
                //将光标定位到内容最后
                content.setSelection(content.getText().length());


                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                //内容确认
                TextView confirm = dialog.findViewById(R.id.tv_confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交数据
                        reasons.put(position, content.getText().toString());
                        // The reason is saved in both reasons and details, and
                        // notifyDataSetChanged redraws the row from reasons.
                        details.get(position).setReturnCheck_Content(content.getText().toString());
                        notifyDataSetChanged();
                        dialog.cancel();
                    }
                });
                TextView cancel = dialog.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        // Titles use the 0-based position, so the first row reads "0.name". A picCount of 0 gives
        // a black title, and any other count adds a red "(n张)" suffix, where 张 counts photos.
        if (bean.getPicCount() != null) {
            Log.e("count", "" + bean.getPicCount());
            String strTitle = "";
            if (("" + bean.getPicCount()).equals("0"))
                strTitle = "<font color=\"" + "#000000" + "\">" + position + "." + bean.getItemName() + "</font>";
            else
                strTitle = "" + position + "." + bean.getItemName() + "<" + "font color='#FC5B5B'>" + "(" + bean.getPicCount() + "张" + ")</font>";
            rowHolder.mTitle.setText(Html.fromHtml(strTitle));
        } else {
            rowHolder.mTitle.setText(position + "." + bean.getItemName());
        }
        // The history photo is shown only when the checker type is 0 or less, and then items must
        // hold an entry at this position.
        if(UserManager.getCheckerType()>0)
            rowHolder.mHistory.setVisibility(View.GONE);
        else{
            Toast.makeText(context,"有图片",Toast.LENGTH_SHORT).show();
            rowHolder.mHistory.setVisibility(View.VISIBLE);
            Glide.with(context).load(items.get(position).getPhotoPath()).into(rowHolder.mHistory);
        }


        //将ArrayList<List>中的子list取出，每个子list代表一项的图片集合
        final BaseImgItemAdapter adapter = new BaseImgItemAdapter(context, photoPaths.get(position),items);

        // The grid adapter is rebuilt on every bind, and a delete removes the path from this row's
        // photoPaths list.
        adapter.setMyImageViewListener(new MyImageViewListener() {
            @Override
            public void onImageDeleted(int index, int photoPosition) {
                photoPaths.get(position).remove(photoPosition);
                adapter.notifyDataSetChanged();

            }
        });
        adapter.setMediaStoreListener(new BaseImgItemAdapter.MediaStoreListener() {
            @Override
            public void setMediaStore(int i) {
                // Forwards the row position and the grid's index. mediaChangeListener must be set
                // before the grid fires this.
                mediaChangeListener.onMediaChanged(position, i);
            }
        });
        // The grid is cleared before the new adapter is attached, so a recycled view shows no
        // photos from its earlier row.
        holder.mImg.setAdapter(null);
        holder.mImg.setAdapter(adapter);

        // An empty or missing reason clears the field, so a recycled view does not keep another
        // row's text.
        if (!TextUtils.isEmpty(reasons.get(position)))
            rowHolder.mReason.setText(reasons.get(position));
        else
            rowHolder.mReason.getEditableText().clear();

        rowHolder.mQualified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row passes when it has no picCount or when size - 1 >= picCount. For example,
                // with picCount 2 the row's list needs at least 3 entries.
                if (bean.getPicCount() == null || (photoPaths.get(position).size() - 1) >= bean.getPicCount()) {

                    details.get(position).setIs_CheckOut(1L);
                    rowHolder.mQualified.setEnabled(true);
                    // A click toggles the row. A row already in the list is removed and set to 0,
                    // and a row not yet in it is added and keeps 1. new Integer makes remove take
                    // the value, not an index.
                    if (checkedPositions.contains(position)) {
                        checkedPositions.remove(new Integer(position));
                        details.get(position).setIs_CheckOut(0L);
                    } else {
                        checkedPositions.add(position);
                    }
                } else {
                    details.get(position).setIs_CheckOut(0L);
                    // The message reads "第{position}项照片不足", meaning that item number position has
                    // too few photos.
                    showWarning("第", "项照片不足");
                    rowHolder.mQualified.setChecked(false);
                }
            }

            private void showWarning(String l, String s) {
                new MyDialog(context)
                        .setTitleSize(18)
                        .setTitleCenter(false)
                        .setMessageCenter(false)
                        .setMessage(l + position + s)
                        .setMessageSize(16)
                        .setMessageColor(Color.parseColor("#ff1111"))
                        .setNegativeTextColor(Color.parseColor("#000000"))
                        .setPositiveTextColor(Color.parseColor("#000000"))
                        .setButtonCenter(false)
                        .setButtonSize(14)
                        .setCancleable(true)
                        .create(MyDialog.CONFIRM)
                        .show();
            }
        });
        // For rows not in checkedPositions, the qualifiedByDefault branch runs after the size
        // check, so it decides the final checkbox state.
        if (checkedPositions.contains(position)) {
            holder.mQualified.setChecked(true);
        } else {
            if (checkedPositions.size() >= checks.size())
                holder.mQualified.setChecked(true);

            if (qualifiedByDefault) {

                holder.mQualified.setChecked(false);
            } else {

                holder.mQualified.setChecked(true);
                holder.mReText.setVisibility(View.VISIBLE);
                holder.mImg.setAdapter(adapter);
            }


        }
        holder.mQualified.setVisibility(View.VISIBLE);

        // Row 0's checkbox is hidden in both branches, so that row can never be toggled by the
        // user.
        if (holder.mQualified.isChecked()) {

            if (position == 0) {
                if (bean.getPicCount() == null || (photoPaths.get(position).size() - 1) >= bean.getPicCount())
                    holder.mQualified.setChecked(true);
                holder.mQualified.setVisibility(View.GONE);
            }

        } else {//非选中状态
            if (position == 0) {

                holder.mQualified.setVisibility(View.GONE);
            }
        }
        // Item type 1 shows an enabled "日检" (daily check) label, and any other type shows a
        // disabled "周检" (weekly check) label.
        if (checks.get(position).getItemType() == Long.valueOf(1L)) {
            holder.mData.setText("日检");
            holder.mData.setEnabled(true);
        } else {
            holder.mData.setText("周检");
            holder.mData.setEnabled(false);
        }
        // getDataType returns null until the first row has been drawn, and after that it returns
        // the label of that first row.
        if (dataType == null)
            dataType = holder.mData.getText().toString();
        return convertView;
    }

    public interface OnMediaChangeListener {
        void onMediaChanged(int position, int index);

    }

    public void setMediaChangeListener(OnMediaChangeListener mediaChangeListener) {
        this.mediaChangeListener = mediaChangeListener;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Holds one recycled row's views. ButterKnife fills these fields from the inflated row in the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.inspect_title)
        TextView mTitle;
        @BindView(R.id.inspect_img)
        GridViewForScrollView mImg;
        @BindView(R.id.inspect_qualified)
        CheckBox mQualified;
        @BindView(R.id.inspect_reason)
        EditText mReason;
        @BindView(R.id.inspect_count)
        TextView mCount;
        @BindView(R.id.datatype)
        TextView mData;
        @BindView(R.id.retext)
        TextView mReText;
        @BindView(R.id.history_img)
        ImageView mHistory;//历史图片


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
