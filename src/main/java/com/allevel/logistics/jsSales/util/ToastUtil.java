/*
 * Builds toasts and AlertDialogs with fixed button texts. Every dialog is shown at once and
 * returned, so a caller can dismiss it. showAlertDialog and showConfirm both go through
 * showConfirmDialog.
 */
package com.allevel.logistics.jsSales.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts and dialogs of the sales part. Dialogs need a context that can show windows, an
 * activity.
 */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * A message with one button that only closes it.
     */
    public static AlertDialog showAlert(Context context, String msg) {
        // Left cancelable, so back closes it as well.
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * A message whose confirm button runs listener; cancel only closes it.
     */
    public static AlertDialog showAlertDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, "提示", msg, listener);
    }

    /**
     * Confirm runs listener with BUTTON_POSITIVE; cancel only closes the dialog. Back and outside
     * touches do not close it.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        // With a null listener the confirm button only closes the dialog, just like cancel.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Same as showConfirmDialog, for a listener that takes the tapped confirm button.
     */
    public static AlertDialog showConfirm(Context context, String title, String msg, final View.OnClickListener listener) {
        return showConfirmDialog(context, title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getButton(which) turns the BUTTON_POSITIVE code into the button view, so the
                // listener gets that view rather than the dialog.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
    }
}
