/*
 * Gives every screen shared fields before any hook runs: the screen itself as context and
 * activity, a loading dialog, a progress HUD and the prefs helper. It registers the screen with
 * App on create and removes it on destroy. Many hook and setter names are aliases. The status bar
 * setters all end in initStatusBar, and the failure and loading ones end in hideLoading.
 */
package com.allevel.logistics.refinedOil.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.allevel.logistics.App;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.custom.LoadingDialog;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.allevel.logistics.utils.PrefsUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * Base of the refined-oil screens (BaseActivity2 is the same base under its other name). Each screen sets its own layout inside one of the view hooks
 * and overrides only the hooks it needs; onCreate calls them in this order: the view hooks
 * (initContentView, initRootLayout, init, initView, initViews), the data hook initData, the
 * listener hooks (initListener, bindEvents, bindListeners, onSetupListeners), the loading hooks
 * (loadData, onDataLoaded), then registerRefreshReceiver. onResume calls onResumeView; onDestroy
 * calls cancelRequests, releaseResources and onDestroyView. Screens are tracked in App, so App
 * can close them all and ClockInPopup can find the top one.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * context, mContext and activity all hold this screen. They are set first in onCreate, so
     * every hook can use them.
     */
    protected Context context;
    protected Context mContext;
    protected Activity activity;
    /**
     * Created in onCreate before the hooks, so any hook may show it. onDestroy always dismisses
     * it.
     */
    protected LoadingDialog loadingDialog;
    /**
     * This field is public and created in onCreate, so code holding the activity can show the HUD
     * after creation.
     */
    public SVProgressHUD progressHud;
    protected PrefsUtils prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        activity = this;
        loadingDialog = new LoadingDialog(this);
        progressHud = new SVProgressHUD(this);
        prefs = PrefsUtils.getInstance(this);
        // The screen is added to both App's list and App's stack before any hook runs. onDestroy
        // removes it from both.
        App.Companion.getInstance().addActivity(this);
        App.Companion.getInstance().pushActivity(this);

        // Every hook runs on each onCreate, including when Android re-creates the screen. A screen
        // that overrides several hooks sees them in this fixed order.
        initContentView();
        initRootLayout();
        init();
        initView();
        initViews();
        initData();
        initListener();
        bindEvents();
        bindListeners();
        onSetupListeners();
        loadData();
        onDataLoaded();
        registerRefreshReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeView();
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs first. After it, the dialog is dismissed, the screen leaves App's
        // tracking, and super.onDestroy runs.
        cancelRequests();
        releaseResources();
        onDestroyView();
        loadingDialog.dismiss();
        App.Companion.getInstance().removeActivity(this);
        App.Companion.getInstance().removeFromStack(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    protected void initContentView() {
    }

    protected void initRootLayout() {
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void bindEvents() {
    }

    protected void bindListeners() {
    }

    protected void onSetupListeners() {
    }

    protected void loadData() {
    }

    protected void onDataLoaded() {
    }

    /**
     * Screens that listen for refresh broadcasts register their receiver here and unregister it
     * in onDestroy.
     */
    protected void registerRefreshReceiver() {
    }

    protected void onResumeView() {
    }

    protected void cancelRequests() {
    }

    protected void releaseResources() {
    }

    protected void onDestroyView() {
    }

    /**
     * Colours the status bar like the screen's title bar (API 21 and up). The other names below
     * are the same call.
     */
    protected void initStatusBar(boolean enable) {
        // With false, or below API 21 where Window.setStatusBarColor is missing, the call does
        // nothing.
        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ro_title_bar));
        }
    }

    protected void initWindow(boolean enable) {
        initStatusBar(enable);
    }

    protected void applyWindowStyle(boolean enable) {
        initStatusBar(enable);
    }

    /**
     * Here the status bar colouring as well, like the names around it.
     */
    @Override
    public void setImmersive(boolean enable) {
        // super is not called, so this method never changes the framework's immersive mode.
        initStatusBar(enable);
    }

    protected void setStatusBarEnabled(boolean enable) {
        initStatusBar(enable);
    }

    protected void setTitleBarEnabled(boolean enable) {
        initStatusBar(enable);
    }

    protected void setTranslucentStatus(boolean enable) {
        initStatusBar(enable);
    }

    protected void setTranslucentStatusBar(boolean enable) {
        initStatusBar(enable);
    }

    /**
     * Shows the title bar's back arrow, which closes the screen.
     */
    protected void setBackEnabled(boolean enable) {
        // false does nothing. This call never hides an arrow that is already shown.
        if (enable) {
            ViewHelper.showLeftBack(this);
        }
    }

    protected void enableBack(boolean enable) {
        setBackEnabled(enable);
    }

    protected void initTitleBar(boolean enable) {
        initStatusBar(enable);
    }

    /**
     * The screen listens for refresh broadcasts: registers its receiver now.
     */
    protected void setRegisterReceiver(boolean register) {
        // Calls the hook directly, so a screen that calls this from a hook gets
        // registerRefreshReceiver twice. It runs once here and once more at the end of onCreate.
        if (register) {
            registerRefreshReceiver();
        }
    }

    /**
     * Closes the busy indicator; the other names below are the same call.
     */
    protected void hideLoading() {
        loadingDialog.dismiss();
    }

    protected void dismissLoading() {
        hideLoading();
    }

    /**
     * handleFailure and onFailure only close the dialog and show no error.
     */
    protected void handleFailure() {
        hideLoading();
    }

    protected void onFailure() {
        hideLoading();
    }
}
