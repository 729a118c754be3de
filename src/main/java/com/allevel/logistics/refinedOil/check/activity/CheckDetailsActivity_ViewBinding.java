/*
 * Connects CheckDetailsActivity to its layout through ButterKnife. The constructor finds the
 * check-details list, the unqualified button, the title, and the back and issue views in source,
 * then stores them in the activity's fields. Clicks on the three clickable views all go to the
 * activity's single onViewClicked handler. unbind reverses this by clearing the fields and
 * listeners, and it may run only once per binding.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class CheckDetailsActivity_ViewBinding implements Unbinder {
    private CheckDetailsActivity target;

    /**
     * Kept only so unbind can detach the click listeners; the activity has no fields for the back
     * and issue views.
     */
    private View unqualifiedView;
    private View backView;
    private View issueView;

    @UiThread
    public CheckDetailsActivity_ViewBinding(final CheckDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with a message naming the field when the id is absent or
        // the view has another type, so a mismatched layout shows up at bind time.
        target.mCheckDetails = Utils.findRequiredViewAsType(source, R.id.inspect_check_details, "field 'mCheckDetails'", ListView.class);
        view = Utils.findRequiredView(source, R.id.inspect_check_unqualified, "field 'inspectCheckUnqualified' and method 'onViewClicked'");
        target.inspectCheckUnqualified = Utils.castView(view, R.id.inspect_check_unqualified, "field 'inspectCheckUnqualified'", TextView.class);
        unqualifiedView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.issue, "method 'onViewClicked'");
        issueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckDetailsActivity target = this.target;
        // Clearing target before anything else makes a second unbind fail fast with this exception
        // instead of touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckDetails = null;
        target.inspectCheckUnqualified = null;
        target.mTitle = null;

        unqualifiedView.setOnClickListener(null);
        unqualifiedView = null;
        backView.setOnClickListener(null);
        backView = null;
        issueView.setOnClickListener(null);
        issueView = null;
    }
}
