/*
 * Shows toasts and dialogs. Three methods build AlertDialogs that back press or an outside touch
 * cannot close, and return them. The others inflate a layout into a CustomDialog, size it to the
 * screen width minus 50dp through getScreenWidth and dpToPx, center it, and run the caller's View
 * listener before dismissing. Like any Android window, these must be shown on the UI thread with
 * an Activity context.
 */
package com.allevel.logistics.refinedOil.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.logistics.R;
import com.widget.dialog.CustomDialog;

public class DialogUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The negative button's listener does nothing, so tapping it only closes the dialog. The
     * positive button runs listener, and a null listener just closes the dialog.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return dlg;
    }

    /**
     * Same as showAlertDialog, with the fixed title "提示".
     */
    public static AlertDialog showTipDialog(Context context, String message, DialogInterface.OnClickListener listener){
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return dlg;
    }

    /**
     * Same as showTipDialog, but the positive button reads "去打开".
     */
    public static AlertDialog showGoOpenDialog(Context context, String message, DialogInterface.OnClickListener listener){
        AlertDialog dlg = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去打开", listener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        return dlg;
    }

    /**
     * listener must not be null. Confirm calls it before dismiss, so if it throws, the dialog
     * stays on screen.
     */
    public static void showConfirmDialog(Context context, String title, String msg,final View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.dialog_confirm1, null);
        final CustomDialog dialog = CustomDialog.create(context, view);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvClose = view.findViewById(R.id.tv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        tvContent.setText(msg);

        // Close only dismisses; the caller is not told.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        // Example: a 1080px-wide screen at density 2.75 gives 1080 - 138 = 942px.
        dialog.setWidth(DialogUtil.getScreenWidth(context) - dpToPx(context,50), false);
        dialog.setStyle(CustomDialog.STYLE_CENTER);
        dialog.show();
    }

    /**
     * Same as showConfirmDialog, with btn as the confirm button's text.
     */
    public static void showConfirmDialogWithButton(Context context, String title, String msg,String btn,final View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.dialog_confirm1, null);
        final CustomDialog dialog = CustomDialog.create(context, view);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvClose = view.findViewById(R.id.tv_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        tvContent.setText(msg);
        tvConfirm.setText(btn);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        dialog.setWidth(DialogUtil.getScreenWidth(context) - dpToPx(context,50), false);
        dialog.setStyle(CustomDialog.STYLE_CENTER);
        dialog.show();
    }

    /**
     * Pixel width of the default display in its current orientation, so the value changes when the
     * screen rotates.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 50dp at density
     * 2.75 is 137.5, which gives 138.
     */
    public static int dpToPx(Context ctx, float dps) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    /**
     * Only the confirm view gets a handler here; it runs listener and then dismisses.
     */
    public static void showGpsDialog(Context context,final View.OnClickListener listener){
        View view = View.inflate(context, R.layout.dialog_gps, null);
        final CustomDialog dialog = CustomDialog.create(context, view);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        dialog.setWidth(DialogUtil.getScreenWidth(context) - dpToPx(context,50), false);
        dialog.setStyle(CustomDialog.STYLE_CENTER);
        dialog.show();
    }

    public static void showCheckResultDialog(Context context, String title, String type,int total, int errorCount, int fileCount, String duration,final View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.dialog_confirm_ckeck, null);
        final CustomDialog dialog = CustomDialog.create(context, view);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        // Two <br> tags split the text into three lines, and errorCount is wrapped in a font color
        // tag. type and duration are inserted as given, so any HTML in them is parsed too.
        tvContent.setText(Html.fromHtml("本次完成" + type + "项目" + total + "项，其中<br>不合格<font color='#f92a2a'>" + errorCount + "</font>项；上传照片" + fileCount + "张<br>自检时长：" + duration));

        // The layout has no close handler wired here; confirm runs listener and then dismisses.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });

        dialog.setWidth(DialogUtil.getScreenWidth(context) - dpToPx(context,50), false);
        dialog.setStyle(CustomDialog.STYLE_CENTER);
        dialog.show();
    }
}
