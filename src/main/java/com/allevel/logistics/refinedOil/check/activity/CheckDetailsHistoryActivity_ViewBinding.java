/*
 * ButterKnife binding for CheckDetailsHistoryActivity. The constructor fills mCheckHistoryDetails
 * from source and fails if that view is missing or is not a ListView. unbind nulls the field and
 * throws if it is called a second time.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class CheckDetailsHistoryActivity_ViewBinding implements Unbinder {
    private CheckDetailsHistoryActivity target;

    @UiThread
    public CheckDetailsHistoryActivity_ViewBinding(CheckDetailsHistoryActivity target, View source) {
        this.target = target;

        target.mCheckHistoryDetails = Utils.findRequiredViewAsType(source, R.id.inspect_check_history_details, "field 'mCheckHistoryDetails'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckDetailsHistoryActivity target = this.target;
        // target doubles as the bound flag, so a repeated unbind is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckHistoryDetails = null;
    }
}
