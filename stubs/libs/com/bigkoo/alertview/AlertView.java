// Stand-in for AlertView (com.bigkoo:alertview), not served: only what the app calls.
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An action sheet over the activity's content: title, message, the destructive and other
 * buttons, then cancel. A click closes it and reports the button's position.
 */
public class AlertView {
    private static final int CANCELPOSITION = -1;

    public enum Style {
        ActionSheet
    }

    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private final FrameLayout rootView;
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setClickable(true);
        if (title != null) {
            addText(sheet, title, Color.GRAY, null);
        }
        if (msg != null) {
            addText(sheet, msg, Color.GRAY, null);
        }
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addText(sheet, text, Color.RED, position++);
            }
        }
        if (others != null) {
            for (String text : others) {
                addText(sheet, text, 0xFF007AFF, position++);
            }
        }
        if (cancel != null) {
            addText(sheet, cancel, 0xFF007AFF, CANCELPOSITION);
        }

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.addView(sheet, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
    }

    private void addText(LinearLayout sheet, String text, int color, final Integer position) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        if (position != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, position);
                    }
                }
            });
        }
        sheet.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Whether a touch outside the sheet closes it. */
    public AlertView setCancelable(boolean isCancelable) {
        cancelable = isCancelable;
        return this;
    }

    /**
     * Adds the sheet at once, without the slide-in animation that the library's AlertView plays.
     */
    public void show() {
        if (rootView.getParent() == null) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the sheet at once, without the library's slide-out animation.
     */
    private void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
