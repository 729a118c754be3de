/*
 * GridView that measures itself at its full content height, so it can sit inside a ScrollView and
 * lay out every row instead of scrolling by itself.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 与ScrollView配合使用的GridView
 */

public class GridViewForScrollView extends GridView {
    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A large AT_MOST height bound lets the grid size itself to all of its children rather
        // than to one row.
        int expandSpec = MeasureSpec.makeMeasureSpec(0x1FFFFFFF,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
