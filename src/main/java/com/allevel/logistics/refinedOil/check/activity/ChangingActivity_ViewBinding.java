/*
 * Binds ChangingActivity's title, upload text, content text and image from the layout into its
 * fields. Clicks on the upload text, the image and the back button all route to its single onClick
 * through debouncing listeners. The views that have listeners are kept so unbind can remove those
 * listeners after nulling the fields. A second unbind call throws.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allevel.logistics.R;

public class ChangingActivity_ViewBinding implements Unbinder {
    private ChangingActivity target;

    private View issueView;
    private View imageView;
    private View backView;

    @UiThread
    public ChangingActivity_ViewBinding(final ChangingActivity target, View source) {
        this.target = target;

        View view;
        // The title is bound as a field only; it gets no listener.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.issue, "field 'tv_issue' and method 'onClick'");
        target.tv_issue = Utils.castView(view, R.id.issue, "field 'tv_issue'", TextView.class);
        issueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        // The image view serves as both the preview target and the camera trigger, so it is stored
        // as a field and also given a listener.
        view = Utils.findRequiredView(source, R.id.iv_img, "field 'iv_img' and method 'onClick'");
        target.iv_img = Utils.castView(view, R.id.iv_img, "field 'iv_img'", ImageView.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back button has no field in the activity; backView is its only reference for unbind.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangingActivity target = this.target;
        // The target being null marks bindings already cleared, so a second call fails loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_issue = null;
        target.tv_content = null;
        target.iv_img = null;

        // The listeners capture the activity, so they are removed before the view references are
        // dropped.
        issueView.setOnClickListener(null);
        issueView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
