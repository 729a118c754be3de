// Stand-in for SimpleRatingBar 1.x (com.github.ome450901:SimpleRatingBar), not served: only what the app calls.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of five stars showing a rating from the minimum to 5 in whole steps. A touch on a star sets
 * the rating to that star; each change is reported to the listener.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private static final int NUM_STARS = 5;
    private static final float STEP_SIZE = 1f;

    private float mRating;
    private float mMinimumStars;
    private OnRatingChangeListener mOnRatingChangeListener;

    /**
     * The library reads its srb_ attributes (star count, step size, rating, drawables and so on)
     * from attrs; this stub ignores them and always shows five 24dp stars drawn as shapes, with
     * step 1.
     */
    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (24 * density);
        int margin = (int) (2 * density);
        for (int i = 0; i < NUM_STARS; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(new StarView(context), lp);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        mOnRatingChangeListener = onRatingChangeListener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        rating = Math.max(mMinimumStars, Math.min(NUM_STARS, rating));
        if (rating == mRating) {
            return;
        }
        mRating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ((StarView) getChildAt(i)).setFill(Math.max(0f, Math.min(1f, rating - i)));
        }
        if (mOnRatingChangeListener != null) {
            mOnRatingChangeListener.onRatingChange(this, mRating);
        }
    }

    public void setMinimumStars(float minimumStars) {
        mMinimumStars = Math.max(0f, Math.min(NUM_STARS, minimumStars));
        if (mRating < mMinimumStars) {
            setRating(mMinimumStars);
        }
    }

    /**
     * The library's touch handling also follows its indicator, clickable and scrollable settings;
     * this stub checks only isEnabled and rates on every down, move and up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setRating(ratingAt(event.getX()));
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    /** The rating of a touch at x: the star under it counts in full, rounded up to a whole step. */
    private float ratingAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View star = getChildAt(i);
            if (x < star.getRight() || i == getChildCount() - 1) {
                float fraction = Math.max(0f, Math.min(1f, (x - star.getLeft()) / star.getWidth()));
                return (float) Math.ceil((i + fraction) / STEP_SIZE) * STEP_SIZE;
            }
        }
        return 0f;
    }

    /** One star, filled from the left by a fraction. */
    private static class StarView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private float mFill;

        StarView(Context context) {
            super(context);
        }

        void setFill(float fill) {
            mFill = fill;
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            mPath.reset();
            float cx = w / 2f;
            float cy = h / 2f;
            float outer = Math.min(w, h) / 2f;
            float inner = outer * 0.382f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 2 + i * Math.PI / 5;
                float radius = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (radius * Math.cos(angle));
                float y = cy - (float) (radius * Math.sin(angle));
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.setColor(0xFFDDDDDD);
            canvas.drawPath(mPath, mPaint);
            if (mFill > 0f) {
                canvas.save();
                canvas.clipRect(0, 0, getWidth() * mFill, getHeight());
                mPaint.setColor(0xFFFFB300);
                canvas.drawPath(mPath, mPaint);
                canvas.restore();
            }
        }
    }
}
