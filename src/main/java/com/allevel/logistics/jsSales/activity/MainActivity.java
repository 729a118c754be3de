/*
 * Runs a four-tab home screen: the bottom bar swaps fragments in a single container, and each
 * fragment is created the first time its tab is chosen. Fragments the FragmentManager restores
 * under "tab"+index tags are reused. initView builds the bar and opens tab 0. initListeners wires
 * the tab clicks, a logout broadcast receiver and the location client. loadData posts handler
 * messages that start the runtime permission request. Because the permission-granted callback
 * calls locationClient.start, initListeners must have run before that callback fires. Each
 * location fix is stored in AppStateUtil. A logout broadcast clears the session and returns the
 * user to the login screen.
 */
package com.allevel.logistics.jsSales.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.allevel.logistics.App;
import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.alarm.AlarmFragment;
import com.allevel.logistics.jsSales.activity.user.MineFragment;
import com.allevel.logistics.jsSales.activity.violation.ViolationFragment;
import com.allevel.logistics.jsSales.activity.waybill.WaybillTabFragment;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.jsSales.bean.UserInfo;
import com.allevel.logistics.jsSales.util.AppStateUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.jsSales.util.update.UpdateChecker;
import com.allevel.logistics.ui.login.LoginActivity;
import com.allevel.logistics.utils.SessionManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity2 {

    private FragmentManager fragmentManager;

    ViewGroup tabBar;
    /**
     * Stays -1 until showFragment records the first index shown.
     */
    int currentTab = -1;
    /**
     * Maps a tab index to its fragment. Entries come from fragments restored in initView or from
     * fragments created lazily in showFragment, and hideFragments hides every entry here.
     */
    Map<Integer, Fragment> fragments = new HashMap<>();

    /**
     * 退出广播
     */
    private LogoutReceiver receiver;

    /**
     * 位置监听
     */
    LocationClient locationClient;
    /**
     * The same instance is registered with locationClient in initListeners, so every periodic fix
     * goes through it.
     */
    public LocationListener2 locationListener = new LocationListener2();

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_main);
        initStatusBar(true);

        fragmentManager = getSupportFragmentManager();

        tabBar = findViewById(R.id.ll_home_tab);

        // selectedIcons.length (4) serves as the tab count. After the activity is recreated, the
        // FragmentManager re-attaches fragments under their tags. Collecting them here stops
        // showFragment from adding a second copy of the same tab.
        for (int i = 0; i < selectedIcons.length; i++) {
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments.put(i, restored);
            }
        }

        // Tab 0 has no login check, so the first selection always shows a fragment.
        selectTab(0);
    }

    @Override
    protected void initListeners() {
        // Each child of tabBar must be a ViewGroup, and its position in the bar is the index
        // passed to selectTab. The child order must therefore match the icon arrays and the
        // fragment indices used in showFragment.
        int childCount = tabBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int tabIndex = i;
            ViewGroup child = (ViewGroup) tabBar.getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(tabIndex);
                }
            });
        }

        /**
         * 注册广播
         */
        if (receiver == null) {
            // The null check keeps the receiver from being registered twice if this method runs
            // again. The logout handler and onDestroy set the field back to null when they
            // unregister it.
            receiver = new LogoutReceiver();
            IntentFilter filter = new IntentFilter();
            // The receiver handles only the logout action; the other actions added here are
            // received but ignored in onReceive.
            filter.setPriority(1000);
            filter.addAction("BROADCAST_REFRESH_LOGIN");
            filter.addAction("BROADCAST_REFRESH_LOGIN_OUT");
            filter.addAction("BROADCAST_REFRESH_DOWNLOAD");
            filter.addAction("BROADCAST_REFRESH_STATUS");
            filter.addAction("BROADCAST_REFRESH_PLAY");
            filter.addAction("BROADCAST_REFRESH_BTN");
            // From API 33, a dynamically registered receiver declares whether other apps may reach
            // it. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app and the
            // system.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }

        /**
         * 定位服务
         */
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes are returned as latitude/longitude in Baidu's bd09ll coordinate system.
        option.setCoorType("bd09ll");
        // Requests a fix every 10000 ms once the client is started, which happens only after
        // permissions are granted.
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
    }

    @Override
    protected void loadData() {
        // 处理权限申请
        handler.sendEmptyMessageDelayed(100, 100);

        // Message 100, after 100 ms, triggers the permission request. Message 1000, after 1 ms,
        // starts a tick that reposts itself every 30 seconds. onDestroy and the logout receiver
        // remove message 1000 to end that loop.
        handler.sendEmptyMessageDelayed(1000, 1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    requestAppPermissions();
                    break;

                case 1000:
                    // Reposting from inside the handler keeps the 30-second tick alive until
                    // message 1000 is removed.
                    handler.sendEmptyMessageDelayed(1000, 30 * 1000);
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /*** 未选中图标 ***/
    int[] normalIcons = {
            R.mipmap.sic_main_psrw_n,
            R.mipmap.sic_main_wzwg_n,
            R.mipmap.sic_main_jkbj_n,
            R.mipmap.sic_main_my_n,
    };
    /*** 选中图标 ***/
    int[] selectedIcons = {
            R.mipmap.sic_main_psrw_s,
            R.mipmap.sic_main_wzwg_s,
            R.mipmap.sic_main_jkbj_s,
            R.mipmap.sic_main_my_s,
    };

    /**
     * Tabs 1 and 2 need a logged-in user. When AppStateUtil has no user, the login screen opens
     * and the method returns before the bar or the fragments change. For example, with no user,
     * tapping tab 2 opens LoginActivity while tab 0 stays highlighted and visible.
     */
    public void selectTab(int index) {
        UserInfo userInfo = AppStateUtil.getUserInfo();
        if (1 == index || 2 == index) {
            if (userInfo == null) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
        }

        int childCount = tabBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup child = (ViewGroup) tabBar.getChildAt(i);
            // Each tab child must hold an ImageView at position 0 and a TextView at position 1.
            ImageView iconView = (ImageView) child.getChildAt(0);
            TextView titleView = (TextView) child.getChildAt(1);
            if (i == index) {
                iconView.setImageResource(selectedIcons[i]);
                titleView.setTextColor(getResources().getColor(R.color.home_text_main_p));
            } else {
                iconView.setImageResource(normalIcons[i]);
                titleView.setTextColor(getResources().getColor(R.color.home_text_main_n));
            }
        }

        showFragment(index);
    }

    /**
     * Hides every known fragment, then either shows the cached fragment for the index or creates
     * one and adds it, all in one transaction. Index 0 is the waybill tab, 1 is violations, 2 is
     * alarms and 3 is the user page.
     */
    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏所有fragment
        hideFragments(transaction);

        Fragment fragment = null;
        if (fragments.containsKey(index)) {
            fragment = fragments.get(index);
        }
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            if (index == 0) {
                fragment = new WaybillTabFragment();
            } else if (index == 1) {
                fragment = new ViolationFragment();
            } else if (index == 2) {
                fragment = new AlarmFragment();
            } else if (index == 3) {
                fragment = new MineFragment();
            }

            // The tag must match the "tab"+i lookup in initView, or a restored fragment would not
            // be found and a duplicate would be added.
            transaction.add(R.id.main_content, fragment, "tab" + index);
            fragments.put(index, fragment);
        }

        // Lets the commit go through even after the activity's state has been saved, at the cost
        // of losing the change if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private void hideFragments(FragmentTransaction transaction) {
        Iterator iterator = fragments.keySet().iterator();
        Integer key;
        Fragment fragment;

        // Entries with a null fragment are skipped, so hide is only given real fragments.
        while (iterator.hasNext()) {
            key = (Integer) iterator.next();

            fragment = fragments.get(key);
            if (fragment == null) continue;

            transaction.hide(fragment);
        }
    }

    /**
     * Starting at 0 makes the first back press always more than 2000 ms after it, so that press
     * only shows the toast.
     */
    public long lastBackPressTime = 0;

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so each press counts once. The down event is not passed to
        // super, so the default back handling never sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at t=0 shows the toast and records 0. A second press at t=1500
            // is within 2000 ms and finishes all activities. A press at t=2500 instead shows the
            // toast again and resets the time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) { // 两次返回键超过2秒不退出应用
                ToastUtil.showToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else { // 2秒内按下返回键，退出应用
                App.Companion.getApp().finishAllActivities();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /******** 注销广播 ********/
        if (receiver != null) {
            // The logout receiver may have unregistered itself and set the field to null already.
            // The null check keeps unregisterReceiver from being called twice, which would throw
            // IllegalArgumentException.
            unregisterReceiver(receiver);
            receiver = null;
        }

        // Ends the 30-second tick so no message stays queued for this activity after it is
        // destroyed.
        handler.removeMessages(1000);

        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Asks for location, Wi-Fi state, camera and storage permissions through AndPermission. The
     * granted callback runs the update check and starts location updates. The denied callback
     * offers the settings page only when a permission was refused with "don't ask again".
     */
    public void requestAppPermissions() {
        String[] permissions = new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        // The update check runs before location updates start, and both run only
                        // from this granted callback.
                        UpdateChecker.checkUpdate(MainActivity.this, null);

                        // 开始定位
                        locationClient.start();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // 申请被拒绝，判断是否有一条被拒绝以后不再询问。
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                            // If no permission is permanently denied, nothing is shown, and the
                            // request repeats only when requestAppPermissions is called again.
                            showPermissionDenied(mContext, permissions);
                        }
                    }
                }).start();
    }

    /**
     * 权限被拒绝且不再询问时，提示前往设置页授予权限
     */
    public void showPermissionDenied(final Context context, final List<String> list) {
        // Builds the dialog text from a string resource, passing in the readable permission names
        // joined one per line.
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", Permission.transformText(context, list)));

        ToastUtil.showAlertDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPermissionSettings();
            }
        });
    }

    private void openPermissionSettings() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // Returning from the settings page repeats the whole request. If the
                        // permissions are now granted, the update check and locationClient.start
                        // run at that point.
                        requestAppPermissions();
                    }
                })
                .start();
    }

    public class LocationListener2 extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A latitude of Double.MIN_VALUE is treated as no fix. The stored location is cleared
            // to null in that case, so readers of AppStateUtil never get a stale position.
            if (location != null && Double.MIN_VALUE != location.getLatitude()) {
                AppStateUtil.setLocation(location);
            } else {
                AppStateUtil.setLocation((BDLocation) null);
            }
        }
    }

    /**
     * 广播
     */
    private class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent mIntent) {
            if (mIntent == null) {
                return;
            }

            String action = mIntent.getAction();
            // Only the logout action is acted on; every other registered action falls through with
            // no effect.
            if ("BROADCAST_REFRESH_LOGIN_OUT".equals(action)) {
                String msg = mIntent.getStringExtra("msg");
                // The message is shown only when the extra is present and non-empty.
                if (msg != null && !"".equals(msg)) {
                    ToastUtil.showAlert(mContext, msg);
                }

                // Stops the tick and unregisters this receiver, setting the field to null so
                // onDestroy does not unregister it again.
                handler.removeMessages(1000);

                if (receiver != null) {
                    unregisterReceiver(receiver);
                    receiver = null;
                }

                /******** 本地应用注销 ********/
                SessionManager.logout();

                // All activities are finished before the login screen starts, so none of the
                // logged-in screens remain.
                App.Companion.getApp().finishAllActivities();

                /******** 跳转到登录页 ********/
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }
}
