/*
 * Feeds a list of ReturnCheckList vehicle records to a list widget as item_self_check rows.
 * getView reuses recycled rows through the tagged ViewHolder and loads the vehicle photo with
 * Glide from HttpHelper.baseImgUrl plus the record's image path. It then fills the text views,
 * each shown only when its value is non-empty and hidden otherwise, except the return-yard line,
 * which is always shown. The return-yard time is blanked through CheckHistoryAdapter.valueOrEmpty.
 * The constructor keeps the given list itself, so its contents are what the widget sees when it
 * next asks for rows.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.bean.ReturnCheckList;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;

import java.util.ArrayList;
import java.util.List;

public class SelfCheckAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ReturnCheckList> checkList = new ArrayList<>();
    private Context context;
    /**
     * checkList must be non-null, because getCount and getView use it without a check.
     */
    public SelfCheckAdapter(Context context, List<ReturnCheckList> checkList) {
        this.checkList = checkList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return checkList.size();
    }

    /**
     * Gives callers the record typed as ReturnCheckList, and getItem returns the same object.
     * List.get throws for a position outside 0 to size minus 1.
     */
    public ReturnCheckList getCheckItem(int position){
        return checkList.get(position);
    }
    @Override
    public Object getItem(int position) {
        return getCheckItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The holder binds views once per inflated row and recycled rows reuse it from the tag.
        // That is why every field below is either set or hidden on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_self_check, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReturnCheckList bean = checkList.get(position);
        // A null element skips all filling, and the row is returned as it is.
        if(bean!=null){
            Log.e("picUrl", HttpHelper.baseImgUrl +bean.getVehicleImage());
            // The placeholder drawable covers both the loading phase and a failed load.
            Glide.with(context).load(HttpHelper.baseImgUrl +bean.getVehicleImage())
                    .placeholder(R.drawable.ic_self_check_car_img_null)
                    .error(R.drawable.ic_self_check_car_img_null)
                    .into(viewHolder.mImg);
            /*To display the number of vehicles, vehicle type, motorcade, return address, etc.*/
            if(!TextUtils.isEmpty(bean.getVehiclePlate())){
                // The plate and the step join with full-width parentheses, so plate P and step S
                // give "P（S）". Only the plate decides whether the line shows.
                viewHolder.mCarNum.setText(bean.getVehiclePlate()+"（"+ bean.getCheckStep()+"）");
                viewHolder.mCarNum.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mCarNum.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getVehicleKind())){
                viewHolder.mCarType.setText(bean.getVehicleKind());
                viewHolder.mCarType.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mCarType.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getVehicleTeam())){
                viewHolder.mFleet.setText(bean.getVehicleTeam());
                viewHolder.mFleet.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mFleet.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getDriver())){
                viewHolder.mDriver.setText(bean.getDriver());
                viewHolder.mDriver.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mDriver.setVisibility(View.GONE);
            }
            // Unlike the other lines, this one is forced visible on every call, and only its text
            // and color change.
            viewHolder.mReturnYardTime.setVisibility(View.VISIBLE);
			// Any isReturn other than 1 counts as not returned and shows "未归场" in the red_light
			// color. The black set in this branch undoes that color on recycled rows.
			if(bean.getIsReturn()==1){
                viewHolder.mReturnYardTime.setTextColor(Color.BLACK);
			 // valueOrEmpty blanks null or "null", so a missing time leaves just the label
			 // "归场时间：".
			 viewHolder.mReturnYardTime.setText("归场时间："+ CheckHistoryAdapter.valueOrEmpty(bean.getReturnTime()));
			}else {
                viewHolder.mReturnYardTime.setTextColor(context.getResources().getColor(R.color.red_light));
                viewHolder.mReturnYardTime.setText("未归场");
            }



            // From here each line follows one pattern: the label plus the value when the value is
            // non-empty, and GONE otherwise. An absent value therefore removes the whole line
            // instead of printing a bare label.
            if(!TextUtils.isEmpty(bean.getParking())){
                viewHolder.mAdress.setText("归场地点："+bean.getParking());
                viewHolder.mAdress.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mAdress.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getDriverCheckTime())){
                viewHolder.mEndTime.setText("自检完成时间："+bean.getDriverCheckTime());
                viewHolder.mEndTime.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mEndTime.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getReturncheckTime())){
                viewHolder.mAgainTime.setText("复检完成时间："+bean.getReturncheckTime());
                viewHolder.mAgainTime.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mAgainTime.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getCheckPerson())){
                viewHolder.mAgainPeople.setText("复检人："+bean.getCheckPerson());
                viewHolder.mAgainPeople.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mAgainPeople.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getRepairsTime())){
                viewHolder.mRectificationEndTime.setText("整改完成时间："+bean.getRepairsTime());
                viewHolder.mRectificationEndTime.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mRectificationEndTime.setVisibility(View.GONE);
            }

            // The two start times are set after the finish times, but their place on screen comes
            // from the layout, not from this order.
            if(!TextUtils.isEmpty(bean.getDriverCheckStartTime())){
                viewHolder.self_check_start_time.setText("自检开始时间："+bean.getDriverCheckStartTime());
                viewHolder.self_check_start_time.setVisibility(View.VISIBLE);
            }else {
                viewHolder.self_check_start_time.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getReturnCheckStartTime())){
                viewHolder.again_check_start_time.setText("复检开始时间："+bean.getReturnCheckStartTime());
                viewHolder.again_check_start_time.setVisibility(View.VISIBLE);
            }else {
                viewHolder.again_check_start_time.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    /**
     * ButterKnife.bind in the constructor fills each annotated field from the ids given here, so
     * every id must exist in item_self_check with the declared view type.
     */
    static class ViewHolder {
        @BindView(R.id.self_check_img)
        ImageView mImg;
        @BindView(R.id.self_check_car_num)
        TextView mCarNum;
        @BindView(R.id.self_check_car_type)
        TextView  mCarType;
        @BindView(R.id.self_check_fleet)
        TextView  mFleet;
        @BindView(R.id.self_check_driver)
        TextView mDriver;
        @BindView(R.id.self_check_return_yard_time)
        TextView mReturnYardTime;
        @BindView(R.id.self_check_adress)
        TextView mAdress;
        @BindView(R.id.self_check_end_time)
        TextView mEndTime;
        @BindView(R.id.self_check_again_time)
        TextView  mAgainTime;
        @BindView(R.id.self_check_again_people)
        TextView mAgainPeople;
        @BindView(R.id.rectification_end_time)
        TextView mRectificationEndTime;
        @BindView(R.id.self_check_start_time)
        TextView self_check_start_time;
        @BindView(R.id.again_check_start_time)
        TextView again_check_start_time;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
