/*
 * Binds the holder's image field to the item_img view of an inflated item and clears it again on
 * unbind; build one per holder and unbind it at most once.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class BaseImgItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BaseImgItemAdapter.ViewHolder target;

  @UiThread
  public BaseImgItemAdapter$ViewHolder_ViewBinding(BaseImgItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemImg = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'itemImg'", MyImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseImgItemAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImg = null;
  }
}
