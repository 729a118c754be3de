/*
 * Shows toasts, system alert dialogs and an AlertView action sheet with fixed Chinese button
 * labels. Each dialog method builds, shows and returns the dialog, so callers can dismiss it
 * later.
 */
package com.allevel.logistics.oilDeposit.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;

public class UiUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    //显示确认对话框
    public static AlertDialog showConfirmDialog(Context context,String title,String message,DialogInterface.OnClickListener listener) {
            // setCancelable(false) means back presses and outside touches do not close it, so the
            // user must press a button. The negative button's empty listener still closes the
            // dialog, since alert buttons dismiss by default.
            return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .show();
    }

    //显示提示框
    public static AlertDialog showMessageDialog(Context context,String message,DialogInterface.OnClickListener listener) {
            // Same as the confirm dialog but with a fixed prompt title.
            return new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .show();
    }
    public static void showActionSheet(Activity context, String title, String[] items, com.bigkoo.alertview.OnItemClickListener onItemSelectedListener, boolean isCancelable) {
        // Only a cancel label and the given items are passed; isCancelable decides whether tapping
        // outside closes the sheet.
        new AlertView(title, null, "取消", null, items, context, AlertView.Style.ActionSheet, onItemSelectedListener)
                .setCancelable(isCancelable).show();
    }

    public static AlertDialog showGoToMapDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // Like showMessageDialog, but the positive button invites opening something and the
        // listener handles that click.
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去打开", listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .show();
    }
}
