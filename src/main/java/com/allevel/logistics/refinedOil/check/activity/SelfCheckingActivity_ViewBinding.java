/*
 * Looks up views by id in the given root, assigns them to SelfCheckingActivity's annotated fields,
 * and routes taps on the issue view to onViewClicked through a debouncing listener. unbind nulls
 * those fields and detaches the listener; it may run only once, because a second call throws.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class SelfCheckingActivity_ViewBinding implements Unbinder {
  private SelfCheckingActivity target;

  private View mIssueView;

  @UiThread
  public SelfCheckingActivity_ViewBinding(final SelfCheckingActivity target, View source) {
    this.target = target;

    View view;
    target.mSelfChecking = Utils.findRequiredViewAsType(source, R.id.self_checking_list, "field 'mSelfChecking'", ListView.class);
    view = Utils.findRequiredView(source, R.id.issue, "field 'mIssue' and method 'onViewClicked'");
    target.mIssue = Utils.castView(view, R.id.issue, "field 'mIssue'", TextView.class);
    mIssueView = view;
    // Debounced so that rapid repeated taps don't each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.sl_main = Utils.findRequiredViewAsType(source, R.id.sl_main, "field 'sl_main'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfCheckingActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelfChecking = null;
    target.mIssue = null;
    target.sl_main = null;

    mIssueView.setOnClickListener(null);
    mIssueView = null;
  }
}
