/*
 * Fills the view fields of a CheckDetailsAdapter2 row holder from one inflated row, looking each
 * up by id and type. unbind later sets the same fields back to null.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.GridViewForScrollView;

public class CheckDetailsAdapter2$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CheckDetailsAdapter2.ViewHolder holder;

  @UiThread
  public CheckDetailsAdapter2$ViewHolder_ViewBinding(CheckDetailsAdapter2.ViewHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing or the view has another type, so the row layout must
    // contain all eight views.
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.inspect_title, "field 'mTitle'", TextView.class);
    holder.mImg = Utils.findRequiredViewAsType(source, R.id.inspect_img, "field 'mImg'", GridViewForScrollView.class);
    holder.mQualified = Utils.findRequiredViewAsType(source, R.id.inspect_qualified, "field 'mQualified'", CheckBox.class);
    holder.mReason = Utils.findRequiredViewAsType(source, R.id.inspect_reason, "field 'mReason'", EditText.class);
    holder.mCount = Utils.findRequiredViewAsType(source, R.id.inspect_count, "field 'mCount'", TextView.class);
    holder.mData = Utils.findRequiredViewAsType(source, R.id.datatype, "field 'mData'", TextView.class);
    holder.mReText = Utils.findRequiredViewAsType(source, R.id.retext, "field 'mReText'", TextView.class);
    holder.mHistory = Utils.findRequiredViewAsType(source, R.id.history_img, "field 'mHistory'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckDetailsAdapter2.ViewHolder holder = this.holder;
    // A second unbind throws because holder has already been cleared.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Only the holder's fields are cleared. The views themselves are left untouched.
    holder.mTitle = null;
    holder.mImg = null;
    holder.mQualified = null;
    holder.mReason = null;
    holder.mCount = null;
    holder.mData = null;
    holder.mReText = null;
    holder.mHistory = null;
  }
}
