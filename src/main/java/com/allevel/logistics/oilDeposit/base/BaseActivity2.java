/*
 * Gives every oil-deposit screen a common start and end: context fields, one progress indicator
 * reachable as svProgressHUD, progressHud or loadingDialog, and window-flag helpers for the status
 * bar and full screen. LoadingDialog is an inner class, so each instance drives the indicator of
 * the activity that built it. That is why onCreate makes it after the indicator.
 */
package com.allevel.logistics.oilDeposit.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.allevel.logistics.App;
import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * Base of the oil-deposit screens. onCreate runs the hooks in order: initView (which calls
 * setContentView), then the listener set-up under each of its names (initListeners,
 * initListener, initReceiver), then initData, then afterInit. Screens are tracked by App, so
 * App.finishAllActivities closes them.
 */
public class BaseActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are this activity.
     */
    public Context context;
    public Context mContext;

    /**
     * One progress indicator under two names.
     */
    public SVProgressHUD svProgressHUD;
    public SVProgressHUD progressHud;

    /**
     * Shows and hides the progress indicator with a text.
     */
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform's onCreate comes first. The no-title request after it must still come
        // before initView, because a window feature can only be requested before content is set.
        super.onCreate(savedInstanceState);
        // The screens draw their own header bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        mContext = this;
        // The indicator and its wrapper exist before any hook runs, so a screen may show loading
        // from initView onward.
        svProgressHUD = new SVProgressHUD(this);
        progressHud = svProgressHUD;
        loadingDialog = new LoadingDialog();
        // Paired with removeActivity in onDestroy. It is registered before the hooks, so App holds
        // the screen while it sets up.
        App.Companion.getInstance().addActivity(this);

        initView();

        // All three run on every screen, in this order, so a screen overrides whichever name it
        // uses.
        initListeners();
        initListener();
        initReceiver();

        initData();
        afterInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.Companion.getInstance().removeActivity(this);
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void initReceiver() {
    }

    protected void initData() {
    }

    protected void afterInit() {
    }

    /**
     * Does nothing here; a screen that registers itself as a click listener overrides it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Closes the progress indicator.
     */
    public void hideLoading() {
        loadingDialog.hideLoading();
    }

    /**
     * With true the status bar is translucent and the content is drawn under it.
     */
    protected void initStatusBar(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void setStatusBarTranslucent(boolean translucent) {
        initStatusBar(translucent);
    }

    /**
     * With true the status bar draws dark icons, for a light header.
     */
    protected void setStatusBarDark(boolean dark) {
        // The light status bar flag exists only from Android 6.0 (API 23); on older systems the
        // call changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Only the light-status bit is set or cleared; the other visibility bits already on
            // the decor view stay as they were.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * With true the status bar is hidden.
     */
    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The progress indicator with a text, under the names the screens use: show, showLoading and
     * dismiss, hideLoading, dismissLoading.
     */
    public class LoadingDialog {
        public void show(String text) {
            svProgressHUD.showWithStatus(text);
        }

        public void showLoading(String text) {
            show(text);
        }

        public void dismiss() {
            svProgressHUD.dismiss();
        }

        public void hideLoading() {
            dismiss();
        }

        public void dismissLoading() {
            dismiss();
        }
    }
}
