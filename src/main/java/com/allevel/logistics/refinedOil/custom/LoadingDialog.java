package com.allevel.logistics.refinedOil.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The busy indicator each screen of this part holds (BaseActivity2.loadingDialog): a progress
 * dialog with a message that a back press or an outside tap does not close.
 */
public class LoadingDialog {

    private final Context context;
    private ProgressDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void show(String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(message);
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
