/*
 * Draws a circular progress ball and floats it in its own overlay window. Each draw paints an
 * opaque black disc into a fixed 150x150 offscreen bitmap, fills it from the bottom with blue
 * water whose top edge is a wave, writes the white percentage on top and copies the bitmap to the
 * screen. show() creates the window parameters once and adds the view. The inner drag listener
 * then moves the window by changing those same parameters, and on release snaps it to the nearer
 * side edge.
 */
package com.allevel.logistics.refinedOil.check.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 可拖动的悬浮球进度视图，拖动松手后吸附到屏幕左右边缘
 */
public class BallProgress extends View {

    final private int maxProgress = 100;
    private Context context;
    private Paint waterPaint; //水path画笔
    private Paint circlePaint; //圆画笔
    private Paint textPaint; //文字画笔
    private int viewWidth = 150;
    private int viewHeight = 150;
    private int progress = 0;//当前的进度;
    private Path wavePath; //水的path
    private Bitmap bufferBitmap;//绘制缓存
    private Canvas bufferCanvas;
    private WindowManager windowManager;//窗口管理
    private WindowManager.LayoutParams layoutParams; //布局参数
    private boolean noWave = false;

    private final int waveSpacing = 20;
    private final int waveAmplitude = 15; //波动的幅度
    /**
     * Evaluated once from viewWidth at construction: 150 / 60 + 1 = 3 wave cycles.
     */
    private final int waveCycles = viewWidth / 60 + 1; //波形个数

    public BallProgress(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public BallProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public BallProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * Only values below 100 are stored and redrawn; 100 or more leaves the previous level on
     * screen.
     */
    public void setCurrentProgress(int progress) {
        if (progress < maxProgress) {
            this.progress = progress;
            invalidate();
        }
    }

    private void initPaints() {
        windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        int circleColor = Color.argb(255, 0, 0, 0);
        circlePaint.setColor(circleColor);

        waterPaint = new Paint();
        waterPaint.setAntiAlias(true);
        int waterColor = Color.argb(255, 0, 166, 247);
        waterPaint.setColor(waterColor);
        // SRC_IN keeps water only where the bitmap already has opaque pixels, that is inside the
        // disc drawn first in onDraw, so the rectangular water path comes out circular.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        waterPaint.setXfermode(xfermode);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(50);

        wavePath = new Path();
        bufferBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);

        setOnTouchListener(new DragTouchListener());
        // Being clickable makes the view's own onTouchEvent accept ACTION_DOWN. Because the drag
        // listener returns false there, this is what keeps MOVE and UP events arriving at it.
        setClickable(true);
    }


    private void updateLayout() {
        if (layoutParams != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Parameters are built on the first call only and then reused, so the window keeps the
     * position the drag last wrote. addView runs on every call, so the view must be removed before
     * show() is called again.
     */
    public void show() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // From Android 8.0 overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
            // use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        windowManager.addView(this, layoutParams);
    }

    private int getScreenWidth() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    private int getStatusHeight() {
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = (Integer) clazz.getField("status_bar_height").get(object);
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
        }
        return statusHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The opaque disc repaints the whole circle every frame, covering the last frame's water
        // and text, since the buffer is never cleared.
        bufferCanvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, circlePaint);

        wavePath.reset();

        // Level measured from the top: progress 40 gives (1 - 0.4) * 150 = 90, so the bottom 60 px
        // are filled.
        float waterY = (1 - progress / 100f) * viewHeight;

        wavePath.moveTo(viewWidth, waterY);

        wavePath.lineTo(viewWidth, viewHeight);
        wavePath.lineTo(0, viewHeight);

        wavePath.lineTo(0, waterY);

        if (!noWave) {
            // Wave height shrinks as the ball fills: progress 40 gives 0.6 * 15 = 9 px. Each cycle
            // is a 30-px half-wave dipping down, then one rising, so 3 cycles from x = 0 span 180
            // px and run past the 150-px width, where the bitmap bounds cut them off.
            float dy = (1 - progress / 100f) * waveAmplitude;
            for (int i = 0; i < waveCycles; i++) {
                wavePath.rQuadTo(15, dy, 30, 0);
                wavePath.rQuadTo(15, -dy, 30, 0);
            }
        }
        wavePath.close();

        bufferCanvas.drawPath(wavePath, waterPaint);

        String progressString = (int) (progress / 100f * 100) + "%";
        float progressWidth = textPaint.measureText(progressString);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = viewHeight / 2 - (metrics.ascent + metrics.descent);
        bufferCanvas.drawText(progressString, viewWidth / 2 - progressWidth / 2, baseline, textPaint);
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
    }

    private class DragTouchListener implements OnTouchListener {

        float lastX;
        float lastY;
        float downX;
        float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX() - lastX;
                    float y = event.getRawY() - lastY;
                    // layoutParams exists only after show(), so dragging relies on the ball having
                    // been added through it. The float deltas are truncated into the int fields.
                    layoutParams.x += x;
                    layoutParams.y += y;
                    updateLayout();
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    float nowX = 0;
                    // 松手后吸附到较近的屏幕边缘
                    if (upX < getScreenWidth() / 2) {
                        nowX = 0;
                    } else {
                        nowX = getScreenWidth() - viewWidth;
                    }
                    layoutParams.x = (int) nowX;
                    updateLayout();
                    // The event is consumed, suppressing the click, when either the raw x or the
                    // raw y differs from the down point by more than 6 px.
                    if (Math.abs(upX - downX) > 6 || Math.abs(upY - downY) > 6) {
                        return true;
                    }
                    break;
            }
            // Returning false lets the view's own click handling see the event, so a tap without
            // movement still counts as a click.
            return false;
        }
    }

}
