/*
 * Binds ReCheckActivity's four view fields to views found by id under the given root, and sets
 * them back to null on unbind.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class ReCheckActivity_ViewBinding implements Unbinder {
  private ReCheckActivity target;

  @UiThread
  public ReCheckActivity_ViewBinding(ReCheckActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to exist with the given view type; the quoted field name goes into
    // the error message when it does not.
    target.lv_all = Utils.findRequiredViewAsType(source, R.id.lv_all, "field 'lv_all'", ListView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.issue, "field 'tv_right'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'tv_back'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ReCheckActivity target = this.target;
    // A second unbind fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_all = null;
    target.tv_right = null;
    target.tv_back = null;
    target.tv_title = null;
  }
}
