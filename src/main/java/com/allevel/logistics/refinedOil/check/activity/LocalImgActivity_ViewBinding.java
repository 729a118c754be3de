/*
 * Wires LocalImgActivity's views: it finds the list view and routes clicks on the back and upload
 * views to the activity's onClick through debouncing listeners. unbind detaches both listeners and
 * clears every reference.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class LocalImgActivity_ViewBinding implements Unbinder {
  private LocalImgActivity target;

  private View backView;

  private View upLoadView;

  @UiThread
  public LocalImgActivity_ViewBinding(final LocalImgActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is a required find, so a layout without these ids fails at bind time instead of
    // on a later click.
    target.lv_data = Utils.findRequiredViewAsType(source, R.id.lv_data, "field 'lv_data'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upLoad, "method 'onClick'");
    upLoadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalImgActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_data = null;

    backView.setOnClickListener(null);
    backView = null;
    upLoadView.setOnClickListener(null);
    upLoadView = null;
  }
}
