/*
 * Looks up five required child views of one inspection row by id and stores each, cast to its
 * expected type, into a field of a CheckDetailsHistoryAdapter.ViewHolder. unbind later clears
 * those fields, and it may run only once per binding.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.GridViewForScrollView;

public class CheckDetailsHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckDetailsHistoryAdapter.ViewHolder target;

  @UiThread
  public CheckDetailsHistoryAdapter$ViewHolder_ViewBinding(CheckDetailsHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type stops binding with an
    // exception that names the quoted field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.inspect_title, "field 'mTitle'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.inspect_img, "field 'mImg'", GridViewForScrollView.class);
    target.mQualified = Utils.findRequiredViewAsType(source, R.id.inspect_qualified, "field 'mQualified'", CheckBox.class);
    target.mReason = Utils.findRequiredViewAsType(source, R.id.inspect_reason, "field 'mReason'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imgsa, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckDetailsHistoryAdapter.ViewHolder target = this.target;
    // The first call sets target to null, so any later call lands here and throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the row's views be released while the holder object itself
    // lives on.
    target.mTitle = null;
    target.mImg = null;
    target.mQualified = null;
    target.mReason = null;
    target.imageView = null;
  }
}
