/*
 * Dialog built from the ios_dialog layout with a transparent window background; its setters return
 * the dialog so content, message and buttons can be chained before showing.
 */
package com.allevel.logistics.refinedOil.check.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.utils.AndroidHelper;

public class IosDialog extends Dialog {

    public IosDialog(Activity context) {
        super(context);
        setContentView(R.layout.ios_dialog);
        // Color 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        android.view.WindowManager.LayoutParams attr = getWindow().getAttributes();
        // On a 1080-px-wide screen the dialog is 830 px wide.
        attr.width = AndroidHelper.getScreenWidth(context) - 250;
        getWindow().setAttributes(attr);
    }

    public IosDialog addContentView(View view) {
        ((LinearLayout) findViewById(R.id.ll_content)).addView(view);
        return this;
    }

    public IosDialog setMessage(String message) {
        TextView tv = findViewById(R.id.tv_content);
        tv.setVisibility(View.VISIBLE);
        tv.setText(message);
        return this;
    }

    /**
     * The caller's listener goes on the confirm view; the cancel view always just cancels the
     * dialog.
     */
    public IosDialog setButtons(View.OnClickListener listener) {
        ((TextView) findViewById(R.id.tv_sure)).setOnClickListener(listener);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IosDialog.this.cancel();
            }
        });
        return this;
    }
}
