/*
 * Shows check-history rows from a JSONArray of vehicle records. setData swaps the array, asks the
 * list to redraw and returns the adapter so calls can chain. Until setData is called the array is
 * null and getCount reports zero. getView reuses a HistoryViewHolder kept in each row's tag, loads
 * the vehicle photo with Glide from HttpHelper.baseImgUrl plus the record's path, and builds the
 * text lines from named fields. The static valueOrEmpty helper, which SelfCheckAdapter also calls,
 * blanks missing values so they never print as "null".
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckHistoryAdapter extends BaseAdapter {

    private JSONArray data;

    public CheckHistoryAdapter setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    private Context context;

    public CheckHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return this.data.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject yields null rather than throwing when the entry is missing or not an
        // object, and getView handles that null.
        return data.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_checkhistory, null);
            vh = new HistoryViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (HistoryViewHolder) convertView.getTag();
        }

        JSONObject item = data.optJSONObject(position);
        // A null entry leaves only an empty title and hides the main text block.
        if (item == null) {
            vh.title.setText("");
            vh.content.setVisibility(View.GONE);
        } else {
            // The same placeholder drawable shows while the image loads and when loading fails.
            Glide.with(context).load(HttpHelper.baseImgUrl + item.optString("vehicleImage"))
                    .placeholder(R.drawable.ic_self_check_car_img_null)
                    .error(R.drawable.ic_self_check_car_img_null)
                    .into(vh.leftIcon);
            vh.content.setVisibility(View.VISIBLE);
            vh.title.setText(item.optString("vehiclePlate") + "(" + item.optString("checkStep") + ")");
            // Titles whose checkStep contains "待上传" turn red. The else branch resets the color to
            // black because a recycled row keeps its old color.
            if (item.optString("checkStep").contains("待上传")) {
                vh.title.setTextColor(Color.RED);
            } else {
                vh.title.setTextColor(Color.BLACK);
            }
            // Kind, team and driver go on three lines in one TextView, and only the driver passes
            // through valueOrEmpty.
            vh.content.setText(item.optString("vehicleKind") + "\n" + item.optString("vehicleTeam") + "\n" + valueOrEmpty(item.optString("driver")));

            // Only isReturn equal to 1 shows the "归场时间" line. optInt yields 0 for a missing or
            // non-numeric value, which falls to the "未归场" branch.
            if (item.optInt("isReturn") == 1) {
                vh.middleContent.setTextColor(Color.BLACK);
                vh.middleContent.setText("归场时间：" + valueOrEmpty(item.optString("returnTime")));
            } else {
                vh.middleContent.setTextColor(context.getResources().getColor(R.color.red_light));
                vh.middleContent.setText("未归场");
            }
            // Every one of the seven labels is always printed, so a missing value leaves its label
            // followed by nothing.
            vh.bottomContent.setText(
                    "自检地点：" + valueOrEmpty(item.optString("parking"))
                    + "\n自检开始时间：" + valueOrEmpty(item.optString("driverCheckStartTime"))
                    + "\n自检完成时间：" + valueOrEmpty(item.optString("driverCheckTime"))
                    + "\n复检开始时间：" + valueOrEmpty(item.optString("returnCheckStartTime"))
                    + "\n复检完成时间：" + valueOrEmpty(item.optString("returncheckTime"))
                    + "\n复检人：" + valueOrEmpty(item.optString("checkPerson"))
                    + "\n整改完成时间：" + valueOrEmpty(item.optString("repairsTime"))
            );
        }

        return convertView;
    }

    public static boolean isEmptyValue(String value) {
        // Treats null, the empty string and the literal text "null" alike, so valueOrEmpty("null")
        // returns "" while valueOrEmpty("08:30") returns "08:30".
        return value == null || value.equals("null") || value.equals("");
    }

    public static String valueOrEmpty(String value) {
        if (isEmptyValue(value)) {
            return "";
        }
        return value;
    }

    /**
     * Looks up the five views once per inflated row, so later getView calls on a recycled row skip
     * the searches.
     */
    class HistoryViewHolder {
        private ImageView leftIcon;
        private TextView title;
        private TextView content;
        private TextView middleContent;
        private TextView bottomContent;

        public HistoryViewHolder(View rootView) {
            leftIcon = rootView.findViewById(R.id.iv_left);
            title = rootView.findViewById(R.id.tv_title);
            content = rootView.findViewById(R.id.tv_content);
            middleContent = rootView.findViewById(R.id.tv_content_middle);
            bottomContent = rootView.findViewById(R.id.tv_content_bottom);
        }
    }
}
