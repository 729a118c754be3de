/*
 * An ExpandableListView that measures itself at the full height of its rows, so it can sit inside
 * another scrolling container without clipping.
 */
package com.allevel.logistics.ui.mall.ui.cart.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class CustomExpandableListView extends ExpandableListView {
    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //重写onMeasure方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // MeasureSpec keeps its mode in the top two bits, so the largest size that fits is
        // Integer.MAX_VALUE shifted right by two; AT_MOST with that bound lets every row count
        // toward the height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
