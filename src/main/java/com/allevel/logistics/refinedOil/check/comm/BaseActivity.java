/*
 * Provides shared behaviour for screens: a deferred init hook that runs when the main message
 * queue goes idle, a toolbar whose back view finishes the screen, and a shared progress dialog
 * that the back key dismisses first. It also hides the soft keyboard when a touch starts outside
 * the focused EditText. onPause ends the process when the top task's activity is not in this
 * package. Static helpers read the top activity name and build an HTTP proxy from an APN row.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allevel.logistics.R;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Toolbar mToolbar;
    protected TextView mTitle;
    protected TextView mBack;
    protected TextView mIssue;
    protected boolean isVisible;

    /**
     * 全局坚持进度条
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 等待主线程消息队列空闲之后执行init()方法
         */
        super.onCreate(savedInstanceState);
        // Returning false removes the handler after its first run, so init is called once per
        // onCreate rather than each time the queue empties.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // init is an empty hook here, and a subclass override runs on the main thread
                // after the messages already queued, not during onCreate.
                init();
                return false;
            }
        });
        mContext = this;
    }

    /**
     * 初始化Toolbar
     */
    protected void initToolBar() {
        // These ids must exist in the current layout, because the results are used below without
        // null checks.
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home_back);
        mToolbar.setFitsSystemWindows(true);
        mTitle = findViewById(R.id.title);
        mBack = findViewById(R.id.back);
        mIssue = findViewById(R.id.issue);
        mToolbar.setTitle(null);
        // The back view calls finish directly and skips onBackPressed, so it does not dismiss an
        // open progress dialog first.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化各操作
     */
    protected void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        String packgeName = getPackageName();/* 包名*/
        Log.e("onPause-包名", packgeName);

        super.onPause();
        // If the top activity's class name lacks the package name, another app is in front, so the
        // activity is finished and System.exit(0) ends the process.
        String topActivityName = getTopActivityNameAndProcessName(mContext);/* 获取程序当前所在的包&页面类名*/
        Log.e("onPause-包名", topActivityName);

        // When no task info is returned the name is empty, which does not contain the package
        // name, so that case also ends the process.
        if (!topActivityName.contains(packgeName)) {
            this.finish();
            System.exit(0);
        }
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open progress dialog absorbs the first back press: it is dismissed and the field is
        // cleared, and only a later press leaves the screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v may be null, but isShouldHideInput returns false for null, so getWindowToken is
            // reached only with a focused EditText.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Events other than ACTION_DOWN go straight to the window. When a view handles one
            // this method returns false, and onTouchEvent runs only when none did.
            return false;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {


        // Any focused view that is not an EditText, or no focus at all, gives false. The strict
        // comparisons make a touch exactly on an edge count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: left 100, top 200, width 200 and height 50 give right 300 and bottom 250. A
            // touch at (150, 220) returns false, and one at (150, 260) returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 创建通用的ProgressDialog
     */
    protected void showDialog() {
        mProgressDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title),
                getString(R.string.progress_dialog_message));
        mProgressDialog.setCancelable(true);
    }

    /**
     * 隐形ProgressDialog
     */
    protected void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * 获取当前包名&当前页面
     *
     * @return
     */
    public static String getTopActivityNameAndProcessName(Context contxt) {
        ActivityManager activityManager = null;
        String topActivityClassName = "";

        /**
         * 当前包名&进程名
         */
        activityManager = (ActivityManager) (contxt.getSystemService(contxt.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            String temp = runningTaskInfos.get(0).topActivity.getClassName();
            String[] buf = temp.split("\\.");
            String topActivityName = buf[buf.length - 1];  //类名

            String processName = temp.substring(0, temp.lastIndexOf("."));//当前包名
            topActivityClassName = temp;

            //结果
            System.out.println("---->topActivityName=" + topActivityName + ",processName=" + processName);

        }
        return topActivityClassName;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 获取代理
     *
     * @param context
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Proxy getApnProxy(Context context) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();

        // Returns null when there is no active network or it is connected; a proxy is looked up
        // only otherwise, from the first APN row.
        if (info == null || info.isConnected()) {
            return null;
        }

        Cursor c = getCurrentApn(context);
        if (c.getCount() > 0) {
            c.moveToFirst();

            long current = c.getLong(c.getColumnIndex("_id"));
            //读取代理地址和端口
            String proxy = c.getString(c.getColumnIndex("proxy"));
            String port = c.getString(c.getColumnIndex("port"));
            c.close();

            // A null or empty proxy gives no proxy. Dotted IPv4 text builds an unresolved address,
            // while other text goes to the resolving InetSocketAddress constructor. The port must
            // be numeric, because Integer.valueOf throws NumberFormatException otherwise.
            if (proxy != null && !proxy.equals("")) {
                //验证IP是否规范
                if (validateIp(proxy)) {
                    return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxy, Integer.valueOf(port)));
                } else {
                    return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy, Integer.valueOf(port)));
                }
            }
        } else {
            c.close();
        }
        return null;
    }

    /**
     * 获取当前apn
     *
     * @param context
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Cursor getCurrentApn(Context context) {
        Uri uri = Uri.parse("content:");
        return context.getContentResolver().query(uri, null, null, null);
    }

    private static boolean validateIp(final String ip) {
        String regex = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(ip).matches();
    }


}
