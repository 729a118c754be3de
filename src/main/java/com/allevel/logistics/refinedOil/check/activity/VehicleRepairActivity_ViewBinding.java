/*
 * Connects the views of a VehicleRepairActivity layout to the activity's fields and sends clicks
 * on the vehicle_repair_text and issue views to target.onViewClicked. unbind clears those fields
 * and listeners, and it may run only once.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.GridViewForScrollView;

public class VehicleRepairActivity_ViewBinding implements Unbinder {
  private VehicleRepairActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View textView;

  private View issueView;

  @UiThread
  public VehicleRepairActivity_ViewBinding(final VehicleRepairActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequired* helpers throw IllegalStateException if the id is absent from
    // source, so a missing view fails here rather than later.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.vehicle_repair_content, "field 'mContent'", TextView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.vehicle_repair_edit, "field 'mEdit'", EditText.class);
    // mText is both a field and a click target, so it is found as a plain View first and then
    // cast.
    view = Utils.findRequiredView(source, R.id.vehicle_repair_text, "field 'mText' and method 'onViewClicked'");
    target.mText = Utils.castView(view, R.id.vehicle_repair_text, "field 'mText'", TextView.class);
    textView = view;
    // A DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.vehicle_repair_grid_view, "field 'mGridView'", GridViewForScrollView.class);
    // The issue view is only a click target and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.issue, "method 'onViewClicked'");
    this.issueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleRepairActivity target = this.target;
    // Clearing target first means a second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mEdit = null;
    target.mText = null;
    target.mGridView = null;

    textView.setOnClickListener(null);
    textView = null;
    issueView.setOnClickListener(null);
    issueView = null;
  }
}
