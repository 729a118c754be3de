/*
 * Built through create with its content view. The setters only store width and gravity, and show
 * applies them to the window, so changes take effect at the next show.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A title-less dialog around a given view, with a set width and position on the screen.
 */
public class CustomDialog extends Dialog {

    public static final int STYLE_CENTER = Gravity.CENTER;

    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int style = STYLE_CENTER;

    private CustomDialog(Context context, View view) {
        super(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
    }

    public static CustomDialog create(Context context, View view) {
        return new CustomDialog(context, view);
    }

    /**
     * The width is in dp when isDp is true, otherwise in pixels.
     */
    public void setWidth(int width, boolean isDp) {
        // For example, 300 at density 2 gives 600px; the float result is truncated to int.
        this.width = isDp ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getContext().getResources().getDisplayMetrics()) : width;
    }

    /**
     * Any Gravity value is accepted; STYLE_CENTER is the default.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(style);
        }
    }
}
