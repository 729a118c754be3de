/*
 * Wraps an Android Toast that shows a custom layout and sets its text through the toast_text view.
 * The makeText factories build one and fill in the message and duration, and the caller must then
 * call show.
 */
package com.allevel.logistics.refinedOil.check.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.logistics.R;

public class ToastHelper {

    Toast toast;

    TextView textView;

    public ToastHelper(Context context) {
        toast = new Toast(context);
        // Inflating with no parent means the layout parameters of the XML root view are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        textView = view.findViewById(R.id.toast_text);
        toast.setView(view);
    }

    public void setMessage(String msg) {
        textView.setText(msg);
    }

    public static ToastHelper makeText(Context context, String msg, int duration) {
        // Each call builds a new Toast, so earlier toasts are neither replaced nor cancelled.
        ToastHelper toastUtil = new ToastHelper(context);
        toastUtil.setMessage(msg);
        toastUtil.setDuration(duration);
        return toastUtil;
    }

    public static ToastHelper makeText(Context context, int resId, int duration) {
        ToastHelper toastUtil = new ToastHelper(context);
        toastUtil.setMessage(context.getResources().getString(resId));
        toastUtil.setDuration(duration);
        return toastUtil;
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }

}
