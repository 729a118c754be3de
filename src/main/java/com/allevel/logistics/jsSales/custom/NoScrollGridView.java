/*
 * A GridView that measures itself at full height, so every row is laid out and the surrounding
 * scroll view does the scrolling.
 */
package com.allevel.logistics.jsSales.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {   //完全展开gridview用来确定scrollview

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits. Integer.MAX_VALUE >> 2 is therefore the
        // largest size it can hold, and AT_MOST lets the grid take as much height as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
