// Stand-in for PhotoView (com.bm.photoview:library:1.4.1), not served: only what the app calls.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that, once enabled, zooms with a pinch or a double tap and pans while zoomed. The
 * picture is first placed as its scale type says; the zoom and pan apply on top of that.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 2.5f;

    private boolean mEnabled;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        super(context);
    }

    /** Turns zooming and panning on. */
    public void enable() {
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        mScaleType = getScaleType();
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                zoomBy(scale > 1f ? 1f / scale : MAX_SCALE / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        applyMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mEnabled) {
            mScaleType = scaleType;
            applyMatrix();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mEnabled) {
            mZoomMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mEnabled) {
            mZoomMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed in, a drag pans the picture unless it already touches that edge; a pager
        // around this view gets the drag otherwise.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f && !atHorizontalEdge());
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale() * factor;
        if (scale < 1f) {
            factor = 1f / getScale();
        } else if (scale > MAX_SCALE) {
            factor = MAX_SCALE / getScale();
        }
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private boolean atHorizontalEdge() {
        return mRect.left >= 0 || mRect.right <= getWidth();
    }

    /** Places the picture by the scale type, applies the zoom and keeps the picture on screen. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!mEnabled || drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        mBaseMatrix.reset();
        if (drawableWidth > 0 && drawableHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                    new RectF(0, 0, viewWidth, viewHeight), scaleToFit());
        } else {
            drawableWidth = viewWidth;
            drawableHeight = viewHeight;
        }

        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mRect.set(0, 0, drawableWidth, drawableHeight);
        mDrawMatrix.mapRect(mRect);
        float dx;
        if (mRect.width() <= viewWidth) {
            dx = (viewWidth - mRect.width()) / 2 - mRect.left;
        } else {
            dx = mRect.left > 0 ? -mRect.left : (mRect.right < viewWidth ? viewWidth - mRect.right : 0);
        }
        float dy;
        if (mRect.height() <= viewHeight) {
            dy = (viewHeight - mRect.height()) / 2 - mRect.top;
        } else {
            dy = mRect.top > 0 ? -mRect.top : (mRect.bottom < viewHeight ? viewHeight - mRect.bottom : 0);
        }
        mZoomMatrix.postTranslate(dx, dy);
        mRect.offset(dx, dy);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private Matrix.ScaleToFit scaleToFit() {
        switch (mScaleType) {
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            default:
                return Matrix.ScaleToFit.CENTER;
        }
    }
}
