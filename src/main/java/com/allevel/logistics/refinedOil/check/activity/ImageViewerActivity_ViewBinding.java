/*
 * Binds ImageViewerActivity's pager and indicator row, and sends clicks on the back view to its
 * onClick. Both views are required, so a layout without them fails at construction. The back
 * listener debounces repeated taps. unbind nulls the fields, detaches the listener and throws if
 * run twice.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.utils.MViewPager;

public class ImageViewerActivity_ViewBinding implements Unbinder {
  private ImageViewerActivity target;

  /**
   * Held only so that unbind can remove its click listener.
   */
  private View backClickView;

  @UiThread
  public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.image_viewer_viewpager, "field 'mViewPager'", MViewPager.class);
    target.mViewIndicator = Utils.findRequiredViewAsType(source, R.id.image_view_indicator, "field 'mViewIndicator'", LinearLayout.class);
    View view;
    // The lookup message names only the method, because no field stores this view.
    view = Utils.findRequiredView(source, R.id.tv_back_aiv, "method 'onClick'");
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
    ImageViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mViewIndicator = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
