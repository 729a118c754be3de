/*
 * Custom-drawn Checkable view. The state lives in checked, and setChecked redraws only when the
 * state changes. onDraw paints either a filled circle with a tick or an outline ring, and takes
 * its colours from isEnabled().
 */
package com.allevel.logistics.ui.mall.ui.cart.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box. A tap toggles it only while no other click listener is set: screens that set
 * their own listener read isChecked() as the state before the tap and set the new state
 * themselves. A disabled box is drawn grey.
 */
public class SmoothCheckBox extends View implements Checkable {

    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed in the constructor, so a later setOnClickListener replaces this toggle instead
        // of adding to it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws because both branches of onDraw pick their colour from isEnabled().
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The box is 20 dp square by default, which is 60 px at density 3. resolveSize then lets
        // an exact or smaller parent limit win.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Scales with the size: a 60 px box gives radius 30 and stroke 5.
        float stroke = radius / 6f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int color = !isEnabled() ? Color.parseColor("#CCCCCC") : Color.parseColor("#049DFB");
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius, paint);
            // The tick.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.WHITE);
            // The tick points are offsets from the centre in fractions of the radius, so the mark
            // scales with the box. It is a short stroke down to the right, then a longer one up to
            // the right.
            canvas.drawLine(cx - radius * 0.45f, cy, cx - radius * 0.1f, cy + radius * 0.35f, paint);
            canvas.drawLine(cx - radius * 0.1f, cy + radius * 0.35f, cx + radius * 0.45f, cy - radius * 0.3f, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(!isEnabled() ? Color.parseColor("#CCCCCC") : Color.parseColor("#999999"));
            // The ring is drawn at radius minus stroke because a stroke straddles its path. With
            // radius 30 and stroke 5, it reaches out to 27.5, inside the view.
            canvas.drawCircle(cx, cy, radius - stroke, paint);
        }
    }
}
