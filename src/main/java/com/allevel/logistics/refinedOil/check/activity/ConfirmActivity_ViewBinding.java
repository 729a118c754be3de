/*
 * Binds ConfirmActivity's three edit fields and confirm button, and sends clicks on the confirm
 * button and the back view to its onClick. The listeners are ButterKnife debouncing listeners,
 * which ignore further clicks until the main thread has handled the first. unbind clears the
 * fields and listeners and may run only once.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class ConfirmActivity_ViewBinding implements Unbinder {
  private ConfirmActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners. The back view has no
   * field on the activity.
   */
  private View confirmClickView;
  private View backClickView;

  @UiThread
  public ConfirmActivity_ViewBinding(ConfirmActivity target, View source) {
    this.target = target;

    target.et_car = Utils.findRequiredViewAsType(source, R.id.et_car, "field 'et_car'", EditText.class);
    target.et_self_place = Utils.findRequiredViewAsType(source, R.id.et_self_place, "field 'et_self_place'", EditText.class);
    target.et_factory_place = Utils.findRequiredViewAsType(source, R.id.et_factory_place, "field 'et_factory_place'", EditText.class);
    View view;
    // The confirm button is looked up once, then used both as the bt_confirm field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'bt_confirm' and method 'onClick'");
    target.bt_confirm = Utils.castView(view, R.id.bt_confirm, "field 'bt_confirm'", Button.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmActivity target = this.target;
    // A second call throws, because target and both click views were cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_car = null;
    target.et_self_place = null;
    target.et_factory_place = null;
    target.bt_confirm = null;

    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
