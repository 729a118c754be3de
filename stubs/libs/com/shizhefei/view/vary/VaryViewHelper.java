// Stand-in for VaryViewHelper (com.shizhefei:MVCHelper-Library, com.shizhefei.view.vary), not served: only what the app calls.
package com.shizhefei.view.vary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another view in the place of one view of a layout, and puts the original back.
 */
public class VaryViewHelper {
    private final View view;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
        this.currentView = view;
    }

    /**
     * Inflates a layout with the original view's parent for its layout params, without adding it.
     */
    public View inflate(int layoutId) {
        ViewGroup parent = getParent();
        return LayoutInflater.from(view.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Puts the given view where the shown one is, with the original view's layout params. Does
     * nothing while the original view has not been added to a parent.
     */
    public void showLayout(View layout) {
        if (layout == currentView) {
            return;
        }
        ViewGroup parent = getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        if (index < 0) {
            return;
        }
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        parent.removeViewAt(index);
        parent.addView(layout, index, view.getLayoutParams());
        currentView = layout;
    }

    public void restoreView() {
        showLayout(view);
    }

    private ViewGroup getParent() {
        Object parent = currentView.getParent();
        return parent instanceof ViewGroup ? (ViewGroup) parent : null;
    }
}
