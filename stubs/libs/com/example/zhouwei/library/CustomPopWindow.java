// Stand-in for CustomPopWindow 2.1 (com.github.pinguo-zhouwei:CustomPopwindow), not served: only what the app calls.
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made by {@link PopupWindowBuilder}. With the background darkened, the activity's
 * window is dimmed while the popup shows and restored when it closes.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {

    private static final float BACKGROUND_DARK_ALPHA = 0.7f;

    private final Context mContext;
    private final boolean mBackgroundDarkEnable;
    private final PopupWindow mPopupWindow;
    private Window mDarkenedWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        mContext = builder.mContext;
        mBackgroundDarkEnable = builder.mBackgroundDarkEnable;
        mPopupWindow = new PopupWindow(builder.mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(builder.mFocusable);
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
        // A background lets a touch outside the popup close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOnDismissListener(this);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        darkenBackground();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        return this;
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        if (mDarkenedWindow != null) {
            WindowManager.LayoutParams params = mDarkenedWindow.getAttributes();
            params.alpha = 1.0f;
            mDarkenedWindow.setAttributes(params);
            mDarkenedWindow = null;
        }
    }

    private void darkenBackground() {
        if (mBackgroundDarkEnable && mContext instanceof Activity && mDarkenedWindow == null) {
            mDarkenedWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = mDarkenedWindow.getAttributes();
            params.alpha = BACKGROUND_DARK_ALPHA;
            mDarkenedWindow.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {

        private final Context mContext;
        private View mContentView;
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = true;
        private boolean mBackgroundDarkEnable;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View view) {
            mContentView = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mBackgroundDarkEnable = isDark;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
