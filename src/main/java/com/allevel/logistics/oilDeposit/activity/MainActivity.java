/*
 * Hosts the three-tab main screen, swaps fragments under the tab bar, and runs background location
 * work for the logged-in driver. initView recovers or creates tab fragments, initListeners wires
 * tab clicks, a broadcast receiver and a Baidu location client, and initData starts a handler that
 * requests location permissions and begins a repeating upload loop. Location fixes arrive in
 * BaiduLocationListener and are stored through CommonUtil, which uploadLocation then reads via
 * CommonUtil.getLocationQuery. A logout broadcast stops the upload loop, removes the receiver and
 * opens LoginActivity; onDestroy repeats the same teardown for whatever is still active.
 */
package com.allevel.logistics.oilDeposit.activity;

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
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.oilDeposit.bean.IData.ITipData;
import com.allevel.logistics.oilDeposit.bean.UserInfo;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.activity.receipt.ReceiptListFragment;
import com.allevel.logistics.oilDeposit.activity.user.MineFragment;
import com.allevel.logistics.oilDeposit.activity.waybill.WaybillHomeFragment;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.FileUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.allevel.logistics.oilDeposit.util.update.AppUpdater;
import com.allevel.logistics.ui.login.LoginActivity;
import com.allevel.logistics.utils.SessionManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends BaseActivity2 {

    private FragmentManager fragmentManager;
    ViewGroup tabContainer;
    /**
     * Index of the tab last passed to showFragment; stays -1 until the first tab is shown.
     */
    int currentTab = -1;
    /**
     * Maps tab index to fragment. Entries are either fragments recovered by tag after recreation
     * or ones added lazily by showFragment, so each tab's fragment is created at most once while
     * this activity lives.
     */
    Map<Integer, Fragment> fragments = new HashMap<>();
    /**
     * Gives direct access to the waybill tab fragment; null until tab 1 is restored or first
     * opened.
     */
    WaybillHomeFragment waybillFragment;
    AppBroadcastReceiver receiver;

    public BaiduLocationListener locationListener = new BaiduLocationListener();
    LocationClient locationClient;
    View networkErrorView;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_main);
        initStatusBar(true);
        fragmentManager = getSupportFragmentManager();
        tabContainer = findViewById(R.id.ll_home_tab);

        // After recreation the fragment manager already holds fragments added under "tab"+index.
        // Putting them back in the map keeps showFragment from adding a second copy on top.
        // selectedIcons.length bounds the tab count at three.
        for (int i = 0; i < selectedIcons.length; i++) {
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments.put(i, restored);
            }
        }
        waybillFragment = (WaybillHomeFragment) fragments.get(1);

        // Tab 0 needs no login, so this call never redirects to LoginActivity.
        selectTab(0);

        fetchTips();

        networkErrorView = findViewById(R.id.ll_err_network);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Each child of the tab bar maps by position to a tab index, so the order of children in
        // the layout must match the icon arrays and showFragment's cases.
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final int tabIndex = i;
            ViewGroup tabItem = (ViewGroup) tabContainer.getChildAt(i);
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabIndex);
                }
            });
        }

        // The guard stops a second call from registering a second receiver; onDestroy and the
        // logout branch clear the field after unregistering.
        if (receiver == null) {
            receiver = new AppBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            filter.addAction("BROADCAST_REFRESH_LOGIN");
            filter.addAction("BROADCAST_REFRESH_LOGIN_OUT");
            filter.addAction("BROADCAST_REFRESH_DOWNLOAD");
            filter.addAction("BROADCAST_REFRESH_STATUS");
            filter.addAction("BROADCAST_REFRESH_PLAY");
            filter.addAction("BROADCAST_REFRESH_BTN");
            // From API 33 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }

        //初始化定位
        locationClient = new LocationClient(this);
        //注册定位监听
        locationClient.registerLocationListener(locationListener);
        // The client is only configured here. It is started later, from the permission-granted
        // callback, so fixes begin only once location access exists.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Requests a fix every 10000 ms, a third of the 30-second upload period, so each upload
        // normally carries a recent fix.
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
    }

    @Override
    protected void initData() {
        // Message 100 fires after 100 ms to ask for permissions; message 1000 fires after 1 ms and
        // starts the self-rescheduling upload loop.
        handler.sendEmptyMessageDelayed(100, 100);
        handler.sendEmptyMessageDelayed(1000, 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void selectTab(int position) {
        UserInfo user = CommonUtil.getCurrentUser();
        // tabs 1 and 2 require a logged-in user
        if ((1 == position ||
                2 == position) && user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        int count = tabContainer.getChildCount();
        // Every tab item must hold an ImageView at child 0 and a TextView at child 1. The icon
        // arrays are indexed by the same position, so a fourth tab child would run past them.
        for (int i = 0; i < count; i++) {
            ViewGroup tabItem = (ViewGroup) tabContainer.getChildAt(i);
            ImageView itemIcon = (ImageView) tabItem.getChildAt(0);
            TextView itemText = (TextView) tabItem.getChildAt(1);

            if (i == position) {
                itemIcon.setImageResource(selectedIcons[i]);
                itemText.setTextColor(getResources().getColor(R.color.home_text_main_p));
            } else {
                itemIcon.setImageResource(normalIcons[i]);
                itemText.setTextColor(getResources().getColor(R.color.home_text_main_n));
            }
        }

        showFragment(position);

    }

    int[] normalIcons = {R.mipmap.oic_main_home_n,
            R.mipmap.oic_main_order_n,
            R.mipmap.oic_main_my_n};

    int[] selectedIcons = {R.mipmap.oic_main_home_s,
            R.mipmap.oic_main_order_s,
            R.mipmap.oic_main_my_s};

    /**
     * Hides every cached fragment, then shows the cached one for position or creates it. A created
     * fragment is added under tag "tab"+position, which is the tag initView looks up after
     * recreation.
     */
    public void showFragment(int position) {
        Fragment fragment = null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        if (fragments.containsKey(position)) {
            fragment = fragments.get(position);
        }

        if (fragment != null) {
            transaction.show(fragment);
        } else {
            if (position == 0) {
                fragment = new ReceiptListFragment();
            } else if (position == 1) {
                waybillFragment = new WaybillHomeFragment();
                fragment = waybillFragment;
            } else if (position == 2) {
                fragment = new MineFragment();
            }
            transaction.add(R.id.main_content, fragment, "tab" + position);
            fragments.put(position, fragment);
        }

        // Allowing state loss lets this commit run after the activity state is saved, for example
        // when the status broadcast calls selectTab(1) while the activity is in the background.
        transaction.commitAllowingStateLoss();
        currentTab = position;
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        Set<Integer> keys = fragments.keySet();
        for (Integer key : keys) {
            Fragment fragment = fragments.get(key);
            if (fragment == null) continue;
            transaction.hide(fragment);
        }
    }

    public long lastBackPressTime = 0;

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Double-press to exit: a first press, or one more than 2000 ms after the last, shows a
        // toast and records the time; a second press within 2000 ms finishes all activities
        // through the app instance. Back key-down never reaches super, so the default back
        // handling does not run for it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                UiUtil.showShortToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                App.Companion.getInstance().finishAllActivities();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    private int signRequestCode = 106;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The logout branch may already have unregistered the receiver and nulled the field; the
        // null check stops it from being unregistered twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Removing the pending 1000 message stops the upload loop, since each run only schedules
        // the next one.
        handler.removeMessages(1000);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //签收
        if (requestCode == signRequestCode && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            String dir = FileUtil.getDirPath(mContext, 1);
            String picPath = dir + "/" + System.currentTimeMillis();
            try {
                com.yalantis.ucrop.util.FileUtils.copyFile(path, picPath);
                UiUtil.showShortToast(mContext, "保存成功");
            } catch (Exception e) {
            }
        }
    }

    public void openSignActivity() {
        Intent intent = new Intent(mContext, SignActivity.class);
        startActivityForResult(intent, signRequestCode);
    }

    //上传定位信息
    private void uploadLocation() {
        // The JSON body is an empty map; the location itself travels in the query string that
        // CommonUtil.getLocationQuery builds from the last stored fix.
        Map<String, Object> data = new HashMap<>();
        JSONObject jsonObject = CommonUtil.toJsonObject(data);
        String url = "http://203.0.113.10:7001/api/app-driver/driver/uploadLocation" + CommonUtil.getLocationQuery();
        PostRequest request = OkHttpUtil.post(url);
        request.tag(this);
        request.cacheMode(CacheMode.DEFAULT);
        request.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                // A response that is not ok is ignored, and a successful one triggers nothing
                // further either.
                BaseData baseData = GsonUtil.fromJson(body, BaseData.class);
                if (!baseData.isOk()) {
                    return;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Only the logout and status actions are acted on, although the filter registers more.
     */
    private class AppBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "BROADCAST_REFRESH_LOGIN_OUT".equals(intent.getAction())) {
                //登录过期
                String msg = intent.getStringExtra("msg");
                if (msg != null && !"".equals(msg)) {
                    UiUtil.showLongToast(mContext, msg);
                }

                // Stops the upload loop and unregisters this receiver before clearing the session,
                // so no further uploads or broadcasts are handled for the logged-out user.
                handler.removeMessages(1000);
                if (receiver != null) {
                    unregisterReceiver(receiver);
                    receiver = null;
                }

                SessionManager.logout();
                App.Companion.getInstance().logout();

                Intent intent2 = new Intent(mContext, LoginActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent2);
            } else if (intent != null && "BROADCAST_REFRESH_STATUS".equals(intent.getAction())) {
                //刷新状态
                selectTab(1);
            }
        }
    }

    /**
     * Message 100 runs the permission request once. Message 1000 schedules the next 1000 thirty
     * seconds ahead before uploading, so the loop keeps its period even if an upload fails and
     * runs until removeMessages(1000) is called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    requestLocationPermission();

                    break;
                case 1000:
                    this.sendEmptyMessageDelayed(1000, 30 * 1000);

                    uploadLocation();

                    break;
            }
        }
    };

    public void requestLocationPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,//获取wifi相关权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Granting every listed permission both checks for an app update and starts the location
        // client. Denial shows a dialog only when at least one permission was permanently denied;
        // otherwise nothing happens until the next request.
        AndPermission.with(this).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                AppUpdater.checkUpdate(MainActivity.this, null);
                locationClient.start();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // Check whether the user chose "Never ask again".
                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    showLocationPermissionDenied(mContext, permissions);
                }
            }
        }).start();
    }

    /**
     * The dialog's button opens the system settings page through requestLocationPermissionAgain.
     * Returning from that page re-runs the whole request, so the cycle repeats until the
     * permissions are granted or no longer permanently denied.
     */
    public void showLocationPermissionDenied(Context mContext, List<String> permissions) {
        String message = mContext.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(mContext, permissions)));
        UiUtil.showGoToMapDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestLocationPermissionAgain();
            }
        });
    }

    private void requestLocationPermissionAgain() {
        AndPermission.with(this)
                .runtime().setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestLocationPermission();
                    }
                }).start();
    }

    /**
     * On an ok response the tip's content is passed to CommonUtil.setToken; a response that is not
     * ok shows its message as a toast.
     */
    private void fetchTips() {
        String url = "http://203.0.113.10:7001/api/app-driver/tips/byKey?key=KEY_1";
        PostRequest request = OkHttpUtil.post(url);
        request.tag(this);
        request.cacheMode(CacheMode.DEFAULT);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                BaseData baseData = GsonUtil.fromJson(body, BaseData.class);
                if (!baseData.isOk()) {
                    UiUtil.showShortToast(mContext, baseData.getMsg());
                    return;
                }
                // The body is parsed a second time as ITipData to reach the typed data field; a
                // null at either level skips storing.
                ITipData tipData = GsonUtil.fromJson(body, ITipData.class);
                if (tipData != null) {
                    if (tipData.getData() != null) {
                        CommonUtil.setToken(tipData.getData().getContent());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * networkErrorView is only assigned in initView, so this must not be called before initView
     * runs; tapping the view also hides it.
     */
    public void setNetworkErrorVisible(boolean visible) {
        if (visible) {
            networkErrorView.setVisibility(View.VISIBLE);

        } else {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same grant and denial flow as the location request, but granting opens
     * CameraActivity.
     */
    public void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        AndPermission.with(this).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                openCameraActivity();
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                // Check whether the user chose "Never ask again".
                if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                    showCameraPermissionDenied(mContext, permissions);
                }
            }
        }).start();
    }

    public void showCameraPermissionDenied(Context context, List<String> permissions) {
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, permissions)));
        UiUtil.showGoToMapDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermissionAgain();
            }
        });
    }

    private void requestCameraPermissionAgain() {
        AndPermission.with(this)
                .runtime().setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestCameraPermission();
                    }
                }).start();
    }

    public void openCameraActivity() {
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("type", 1);
        // Request code 100 is not handled in onActivityResult, so the camera result is not read
        // here.
        startActivityForResult(intent, 100);


    }


    /**
     * Called for each fix, at the 10000 ms scan span set in initListeners, once the client has
     * been started.
     */
    public class BaiduLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // A latitude equal to Double.MIN_VALUE is treated as no fix. Both that case and a null
            // location store null rather than keeping the previous fix.
            if (loc != null && Double.MIN_VALUE != loc.getLatitude()) {
                //保存定位成功的值
                CommonUtil.setLocation(loc);
            } else {
                //定位失败，把定位值也存下来，表示已定位了，但是未成功
                CommonUtil.setLocation((BDLocation) null);
            }

        }
    }

}
