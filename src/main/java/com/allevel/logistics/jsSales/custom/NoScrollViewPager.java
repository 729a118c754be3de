/*
 * A ViewPager whose swiping is off by default. While noScroll is true, both touch handlers return
 * false, so pages change only through setCurrentItem. Calling setNoScroll(false) restores normal
 * swiping.
 */
package com.allevel.logistics.jsSales.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else {
            return super.onTouchEvent(arg0);
        }

    }
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without animation. The two-argument form keeps the
        // caller's choice.
        super.setCurrentItem(item, false);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        // Not intercepting lets the children of the pages still receive touches while paging is
        // disabled.
        if (noScroll)
            return false;
        else {
            return super.onInterceptTouchEvent(arg0);
        }

    }
}
