/*
 * Binds one self-check row by finding thirteen required views by id in the source view. Each view
 * is assigned, typed as ImageView or TextView, to the matching SelfCheckAdapter.ViewHolder field,
 * and unbind sets all of them back to null. A layout lacking any of these ids makes binding fail
 * for that row, and unbind may run only once per binding.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class SelfCheckAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelfCheckAdapter.ViewHolder target;

  @UiThread
  public SelfCheckAdapter$ViewHolder_ViewBinding(SelfCheckAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every lookup here is required: a missing id or a view of another type stops binding with an
    // exception that names the quoted field.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.self_check_img, "field 'mImg'", ImageView.class);
    target.mCarNum = Utils.findRequiredViewAsType(source, R.id.self_check_car_num, "field 'mCarNum'", TextView.class);
    target.mCarType = Utils.findRequiredViewAsType(source, R.id.self_check_car_type, "field 'mCarType'", TextView.class);
    target.mFleet = Utils.findRequiredViewAsType(source, R.id.self_check_fleet, "field 'mFleet'", TextView.class);
    target.mDriver = Utils.findRequiredViewAsType(source, R.id.self_check_driver, "field 'mDriver'", TextView.class);
    target.mReturnYardTime = Utils.findRequiredViewAsType(source, R.id.self_check_return_yard_time, "field 'mReturnYardTime'", TextView.class);
    target.mAdress = Utils.findRequiredViewAsType(source, R.id.self_check_adress, "field 'mAdress'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.self_check_end_time, "field 'mEndTime'", TextView.class);
    target.mAgainTime = Utils.findRequiredViewAsType(source, R.id.self_check_again_time, "field 'mAgainTime'", TextView.class);
    target.mAgainPeople = Utils.findRequiredViewAsType(source, R.id.self_check_again_people, "field 'mAgainPeople'", TextView.class);
    target.mRectificationEndTime = Utils.findRequiredViewAsType(source, R.id.rectification_end_time, "field 'mRectificationEndTime'", TextView.class);
    target.self_check_start_time = Utils.findRequiredViewAsType(source, R.id.self_check_start_time, "field 'self_check_start_time'", TextView.class);
    target.again_check_start_time = Utils.findRequiredViewAsType(source, R.id.again_check_start_time, "field 'again_check_start_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfCheckAdapter.ViewHolder target = this.target;
    // The first call sets target to null, so a repeat call lands here and throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the row's views be released while the holder object lives on.
    target.mImg = null;
    target.mCarNum = null;
    target.mCarType = null;
    target.mFleet = null;
    target.mDriver = null;
    target.mReturnYardTime = null;
    target.mAdress = null;
    target.mEndTime = null;
    target.mAgainTime = null;
    target.mAgainPeople = null;
    target.mRectificationEndTime = null;
    target.self_check_start_time = null;
    target.again_check_start_time = null;
  }
}
