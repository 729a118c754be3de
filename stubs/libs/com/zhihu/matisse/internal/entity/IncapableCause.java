// Stand-in for Matisse 0.5.x (com.zhihu:matisse), not served: only what the app calls.
package com.zhihu.matisse.internal.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Why an item cannot be selected, and whether the message shows as a toast, a dialog or not at all. */
public class IncapableCause {
    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) {
            return;
        }
        switch (cause.form) {
            case NONE:
                break;
            case DIALOG:
                // The dialog here is a plain AlertDialog on any Context, while Matisse shows its
                // own dialog fragment, which needs a FragmentActivity.
                new AlertDialog.Builder(context).setMessage(cause.message)
                        .setPositiveButton(android.R.string.ok, null).show();
                break;
            default:
                Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
