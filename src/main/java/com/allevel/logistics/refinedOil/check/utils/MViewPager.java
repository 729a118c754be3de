/*
 * Subclasses ViewPager and wraps both touch entry points in a try block; an
 * IllegalArgumentException from the pager's own pointer handling turns into a plain false.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's pager. A multi-touch gesture on a page can hand the pager a pointer index it
 * no longer tracks; such an event is dropped instead of ending the app.
 */
public class MViewPager extends ViewPager {

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False tells the parent that the pager did not consume this event.
            return false;
        }
    }
}
