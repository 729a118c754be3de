/*
 * SwipeRefreshLayout that stops intercepting a gesture once it proves mainly horizontal, so
 * sideways-scrolling children keep the touch while vertical pulls still reach the refresh logic.
 */
package com.allevel.logistics.refinedOil.check.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BannerRefreshLatout extends SwipeRefreshLayout {

    private float downX = 0;
    private float downY = 0;
    private int touchSlop = 0;
    /**
     * Set once a gesture is classed as horizontal; cleared at every down, up and cancel so each
     * gesture is judged afresh.
     */
    private boolean intercepting = false;

    public BannerRefreshLatout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时不拦截，交给子控件（如轮播图）处理
                if (!intercepting) {
                    final float moveY = ev.getY();
                    final float dx = Math.abs(ev.getX() - downX);
                    final float dy = Math.abs(moveY - downY);
                    // With a slop of 16 px, moving 30 px across and 10 down marks the gesture
                    // horizontal; 10 across and 30 down falls through to the parent.
                    if (dx > touchSlop && dx > dy) {
                        intercepting = true;
                        return false;
                    }
                } else {
                    // Once horizontal, later moves skip the parent, so a refresh can't start
                    // mid-swipe.
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
