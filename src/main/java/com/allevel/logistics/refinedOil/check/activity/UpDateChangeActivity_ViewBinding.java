/*
 * ButterKnife binding for UpDateChangeActivity: it assigns the back button, the content field and
 * the upload button to the activity, and clears them on unbind.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class UpDateChangeActivity_ViewBinding implements Unbinder {
  private UpDateChangeActivity target;

  @UiThread
  public UpDateChangeActivity_ViewBinding(UpDateChangeActivity target, View source) {
    this.target = target;

    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.tv_upLoad = Utils.findRequiredViewAsType(source, R.id.tv_upLoad, "field 'tv_upLoad'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpDateChangeActivity target = this.target;
    // Guards against a double unbind: the first call sets target to null, and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.et_content = null;
    target.tv_upLoad = null;
  }
}
