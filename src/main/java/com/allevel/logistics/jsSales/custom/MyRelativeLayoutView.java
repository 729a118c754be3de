/*
 * A RelativeLayout that, on each intercepted touch, asks its grandparent not to intercept, so the
 * gesture stays with this layout. Its own touch events stop the linked MyScrollView through
 * setRun(false). setViewGroup must be called before any touch reaches onTouchEvent.
 */
package com.allevel.logistics.jsSales.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayoutView extends RelativeLayout {

    MyScrollView viewGroup;

    public MyRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().getParent().requestDisallowInterceptTouchEvent(true);
//直接通知父view组件不在拦截处理
        return super.onInterceptTouchEvent(ev);
        //自己处理
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewGroup.setRun(false);
        // Returning false leaves the event unconsumed after the scroll view has been stopped.
        return false;
    }

    public  MyScrollView getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(MyScrollView viewGroup) {
        this.viewGroup = viewGroup;
    }
}
