/*
 * Builds one Dialog on the first show and reuses it; later shows only swap the message. dismiss
 * does nothing before the first show or while the dialog is hidden, so repeated calls are
 * harmless. showLoading, hideLoading and dismissLoading are aliases of show and dismiss.
 */
package com.allevel.logistics.refinedOil.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The busy indicator each screen of this part holds (BaseActivity2.loadingDialog): a spinner with
 * a message that a back press or an outside tap does not close.
 */
public class LoadingDialog {

    private final Context context;
    private Dialog dialog;
    private TextView messageText;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        // messageText is set only here, together with dialog, so it is non-null whenever dialog
        // is.
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            // 16dp in pixels, truncated rather than rounded: at density 2.75 this gives 44.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(context));
            messageText = new TextView(context);
            messageText.setPadding(padding, 0, 0, 0);
            content.addView(messageText);
            dialog = new Dialog(context);
            // This must come before setContentView, because requesting a window feature after
            // content has been added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        messageText.setText(message);
        // Calling show on a dialog that is already showing keeps it up with the new text.
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showLoading(String message) {
        show(message);
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }
}
