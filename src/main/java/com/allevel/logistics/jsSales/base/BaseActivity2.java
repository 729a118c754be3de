/*
 * Base activity every sales screen extends. onCreate points the shared fields at this activity,
 * builds one progress indicator and its helper, and registers the screen with App. It then calls
 * twelve empty hooks in a fixed order: views, then listeners, then data. Every hook is always
 * called, so a screen may override names from several sets and all of them run, each group after
 * the one before. onDestroy unregisters the screen, and the inner LoadingHelper reaches the
 * indicator through the outer instance.
 */
package com.allevel.logistics.jsSales.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.allevel.logistics.App;
import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * Base of the sales screens. onCreate runs the hooks in three steps, views, listeners, data; a
 * screen overrides the names of one set: (initView, initListeners, loadData), (initView,
 * setupListeners, setupData), (initContent, initKeyboard, initViews), (initView, initListener,
 * initData) or (initView, initListeners, initData). Screens are tracked by App, so
 * App.finishAllActivities closes them.
 */
public class BaseActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are this activity.
     */
    public Context mContext;
    public Context context;

    /**
     * One progress indicator under two names.
     */
    public SVProgressHUD svProgressHUD;
    public SVProgressHUD progressHud;

    /**
     * One loading helper under two names; it shows and hides the progress indicator.
     */
    public LoadingHelper loadingDialog;
    public LoadingHelper loadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens draw their own header bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // These fields are filled before any hook runs, so hooks may rely on them.
        mContext = this;
        context = this;
        svProgressHUD = new SVProgressHUD(this);
        // An alias of the same object; assigning a new indicator to progressHud later leaves
        // svProgressHUD as it was, and LoadingHelper keeps using svProgressHUD.
        progressHud = svProgressHUD;
        loadingDialog = new LoadingHelper();
        loadingHelper = loadingDialog;
        // Registered before the hooks, so the screen is tracked even if a hook finishes it at
        // once; onDestroy removes it again.
        App.Companion.getInstance().addActivity(this);

        initView();
        initContent();
        initKeyboard();
        initViews();

        // Listener hooks run after every view hook, so whatever the view hooks prepare exists when
        // listeners are attached.
        initListeners();
        initListener();
        setupListeners();

        // Data hooks run last, once views and listeners are in place.
        loadData();
        initData();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.Companion.getInstance().removeActivity(this);
    }

    protected void initView() {
    }

    protected void initContent() {
    }

    protected void initKeyboard() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void setupListeners() {
    }

    protected void loadData() {
    }

    protected void initData() {
    }

    protected void setupData() {
    }

    /**
     * Empty so a screen can pass this activity to setOnClickListener and override only this
     * method.
     */
    @Override
    public void onClick(View v) {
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

    protected void setTranslucentStatus(boolean translucent) {
        initStatusBar(translucent);
    }

    /**
     * Shows the up arrow where an action bar is present.
     */
    protected void setBackEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        // With no support action bar the call does nothing.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Shows and hides the progress indicator with a text, under both names the screens use.
     */
    public class LoadingHelper {
        public void show(String text) {
            // Reads the outer svProgressHUD field on each call, so it always drives whatever
            // indicator that field holds at that moment.
            svProgressHUD.showWithStatus(text);
        }

        public void dismiss() {
            svProgressHUD.dismiss();
        }

        public void showLoading(String text) {
            show(text);
        }

        public void hideLoading() {
            dismiss();
        }
    }
}
