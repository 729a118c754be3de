/*
 * Binds the list, back and title views of CheckHistoryDetailActivity by id and type, and unbind
 * releases them. Each lookup fails at construction if the layout lacks the view or the view has
 * another type. unbind may run only once, after which the target's view fields are null.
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

public class CheckHistoryDetailActivity_ViewBinding implements Unbinder {
  private CheckHistoryDetailActivity target;

  @UiThread
  public CheckHistoryDetailActivity_ViewBinding(CheckHistoryDetailActivity target, View source) {
    this.target = target;

    target.lv_all = Utils.findRequiredViewAsType(source, R.id.lv_main, "field 'lv_all'", ListView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'tv_back'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckHistoryDetailActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_all = null;
    target.tv_back = null;
    target.tv_title = null;
  }
}
