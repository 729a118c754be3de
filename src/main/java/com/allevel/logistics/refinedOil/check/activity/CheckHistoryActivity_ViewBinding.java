/*
 * Wires the history screen's views into CheckHistoryActivity and releases them again. The
 * constructor looks up each required view in source by id, checks its type and stores it in the
 * matching field of the target. unbind nulls the same fields and drops the target reference, so it
 * may run only once.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.view.BannerRefreshLatout;
import com.allevel.logistics.refinedOil.check.view.NoScrollViewPager;

public class CheckHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already
   * released.
   */
  private CheckHistoryActivity target;

  @UiThread
  public CheckHistoryActivity_ViewBinding(CheckHistoryActivity target, View source) {
    this.target = target;

    target.tl_top = Utils.findRequiredViewAsType(source, R.id.tl_top, "field 'tl_top'", TabLayout.class);
    target.vp_all = Utils.findRequiredViewAsType(source, R.id.vp_all, "field 'vp_all'", NoScrollViewPager.class);
    target.swipe_all = Utils.findRequiredViewAsType(source, R.id.swipe_all, "field 'swipe_all'", BannerRefreshLatout.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'tv_back'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckHistoryActivity target = this.target;
    // A second unbind call fails here instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tl_top = null;
    target.vp_all = null;
    target.swipe_all = null;
    target.tv_back = null;
    target.tv_title = null;
  }
}
