package com.allevel.logistics.ui.mall.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager

class ScrollGridLayoutManager : GridLayoutManager {
    /**
     * @param spanCount   跨度
     * @param orientation 0横向，1纵向
     */
    constructor(
        context: Context, spanCount: Int,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, spanCount, orientation, reverseLayout) {

    }

    /**
     * Starts false, so vertical scrolling stays off until a caller sets this to true.
     */
    var scrollEnabled = false

    /**
     * Both the flag and the base orientation check must allow vertical scrolling.
     */
    override fun canScrollVertically(): Boolean {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return scrollEnabled && super.canScrollVertically()
    }
}
