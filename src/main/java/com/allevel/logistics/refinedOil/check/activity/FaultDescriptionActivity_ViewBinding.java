/*
 * Binds FaultDescriptionActivity's description field and sends clicks on the issue view to
 * onViewClicked. The click listener debounces, so rapid repeat taps reach the activity once.
 * unbind clears the field, removes the listener and may run only once.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class FaultDescriptionActivity_ViewBinding implements Unbinder {
  private FaultDescriptionActivity target;

  /**
   * Kept only so that unbind can detach the listener; the activity has no field for this view.
   */
  private View issueClickView;

  @UiThread
  public FaultDescriptionActivity_ViewBinding(FaultDescriptionActivity target, View source) {
    this.target = target;

    target.mUnqualifiedEdit = Utils.findRequiredViewAsType(source, R.id.return_yard_unqualified_edit, "field 'mUnqualifiedEdit'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.issue, "method 'onViewClicked'");
    issueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaultDescriptionActivity target = this.target;
    // A repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUnqualifiedEdit = null;

    issueClickView.setOnClickListener(null);
    issueClickView = null;
  }
}
