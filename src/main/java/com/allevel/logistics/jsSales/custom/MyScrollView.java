/*
 * ScrollView whose touch handling can be switched off by a flag that setRun sets.
 */
package com.allevel.logistics.jsSales.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that can be told to stop taking touches, so a map inside it can be dragged.
 * setRun(false) while a finger is on the map, setRun(true) once it is lifted.
 */
public class MyScrollView extends ScrollView {

    /**
     * Starts true, so the view scrolls normally until told otherwise.
     */
    private boolean run = true;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With run false the super call is skipped and false is returned, so the view never takes
        // a gesture away from its child.
        return run && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the event is not consumed here and the scroll view does not move.
        return run && super.onTouchEvent(ev);
    }
}
