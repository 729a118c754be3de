/*
 * Acts as the home screen, hosting up to five tab fragments in main_content and showing one at a
 * time by hiding the others within a single transaction. Which tabs appear depends on the user's
 * role (escort, driver only, driver). At start it schedules a runtime permission request through
 * the Handler; once granted, that request checks for a new version and starts location updates.
 * The Handler also runs a 30-second auto-update poll whose result goes to ClockInPopup. It
 * refreshes the user's info and, for drivers, loads a second profile into UserManager. A
 * BroadcastReceiver handles logout, waybill status selection, sound playback and status-check
 * scheduling. Location fixes are saved through CommonUtil, which supplies the query string for the
 * auto-update request.
 */
package com.allevel.logistics.refinedOil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.allevel.logistics.App;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.receipt.ReceiptListFragment;
import com.allevel.logistics.refinedOil.activity.user.MineFragment;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillFragment;
import com.allevel.logistics.refinedOil.activity.waybill.WaybillTabFragment;
import com.allevel.logistics.refinedOil.base.AppConstants;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IAutoUpdate;
import com.allevel.logistics.refinedOil.bean.IData.ILogin;
import com.allevel.logistics.refinedOil.bean.IData.IZJUserInfo;
import com.allevel.logistics.refinedOil.bean.UserInfo;
import com.allevel.logistics.refinedOil.bean.ZJBaseData;
import com.allevel.logistics.refinedOil.check.activity.CheckMainFragment;
import com.allevel.logistics.refinedOil.check.activity.SelfCheckingActivity;
import com.allevel.logistics.refinedOil.check.comm.GetCurrentTime;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.custom.ClockInPopup;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.CommonUtil;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.SoundPlayer;
import com.allevel.logistics.refinedOil.util.version.VersionChecker;
import com.allevel.logistics.ui.login.LoginActivity;
import com.allevel.logistics.utils.SessionManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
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

    ViewGroup tabLayout;
    private FragmentManager fragmentManager;
    /**
     * Stays -1 until showFragment runs for the first time.
     */
    int currentIndex = -1;
    /**
     * Keys are tab positions 0–4. A fragment is added once and afterwards only shown or hidden, so
     * each tab keeps its state between switches.
     */
    Map<Integer, Fragment> fragments = new HashMap<>();

    LocationClient locationClient;
    public MainActivity.LocationReceiver locationListener = new MainActivity.LocationReceiver();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main1);
        initStatusBar(true);
        fragmentManager = getSupportFragmentManager();
        tabLayout = findViewById(R.id.ll_home_tab);

        // After the activity is recreated, the FragmentManager already holds fragments tagged
        // "tab0".."tab4". Putting them back in the map stops showFragment from adding a second
        // copy of each.
        for (int i = 0; i < selectedIcons.length; i++) {
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments.put(i, restored);
            }
        }
        // Points waybillFragment at the restored instance so that notifications and tv_btn reach
        // it. It stays null when tab 1 was not restored, until showFragment(1) creates that tab.
        waybillFragment = (WaybillFragment) fragments.get(1);

        // Every user starts on tab 1, and driver-only users are moved to tab 2 just below. With no
        // logged-in user, switchTab opens LoginActivity instead and shows no fragment.
        switchTab(1);

        // Children 1, 2 and 3 hold WaybillFragment, WaybillTabFragment and CheckMainFragment,
        // matching the indexes used in showFragment. Tabs 0 and 4 are never hidden here.
        if (CommonUtil.isEscortOnly()) {
            // 护运人员
            tabLayout.getChildAt(1).setVisibility(View.VISIBLE);
            tabLayout.getChildAt(2).setVisibility(View.GONE);
            tabLayout.getChildAt(3).setVisibility(View.VISIBLE);
        } else if (CommonUtil.isDriverOnly()) {
            // 司机
            switchTab(2);
            tabLayout.getChildAt(1).setVisibility(View.GONE);
            tabLayout.getChildAt(2).setVisibility(View.VISIBLE);
            tabLayout.getChildAt(3).setVisibility(View.GONE);
        }


        // 如果不是运力，隐藏审核tab
        if (!CommonUtil.isDriver()) {
            tabLayout.getChildAt(3).setVisibility(View.GONE);
        }
        // Message 100 asks for permissions after 1 s. Message 1000 fires almost at once and then
        // re-posts itself every 30 s; see handleMessage.
        handler.sendEmptyMessageDelayed(100, 1000);
        handler.sendEmptyMessageDelayed(1000, 1);
        refreshUserInfo();
        // No face entered yet and the tip not turned off ("faceTip", written by AlertFaceActivity
        // and FaceRegActivity): the tip offers face entry.
        if (!Boolean.TRUE.equals(CommonUtil.getCurrentUser().getHasFaceToken()) && !Boolean.FALSE.equals(prefs.get("faceTip"))) {
            startActivity(new Intent(this, AlertFaceActivity.class));
        }
    }

    @Override
    protected void initListener() {
        //Tab 点击切换
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // The loop index is copied into a final local because the anonymous listener captures
            // it.
            final int index = i;
            ((ViewGroup) tabLayout.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        // 注册广播
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.setPriority(1000);
            intentFilter.addAction("BROADCAST_REFRESH_LOGIN");
            intentFilter.addAction("BROADCAST_REFRESH_LOGIN_OUT");
            intentFilter.addAction("BROADCAST_REFRESH_DOWNLOAD");
            intentFilter.addAction("BROADCAST_REFRESH_STATUS");
            intentFilter.addAction("BROADCAST_REFRESH_PLAY");
            intentFilter.addAction("BROADCAST_REFRESH_BTN");
            registerReceiver(refreshReceiver, intentFilter);
        }


        // 启动定位
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);

        // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(10000);

        locationClient.setLocOption(option);

        // Only drivers load the UserManager profile that switchTab checks before opening tab 3.
        if (CommonUtil.isDriver()) {
            loadDriverInfo();
        }
    }

    @Override
    protected void initData() {

        //跳转事务监督
        findViewById(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelfCheckingActivity.class);
                // The same value is sent twice, as the String "0" under "type" and as the int 0
                // under "types".
                intent.putExtra("type", "0");
                intent.putExtra("types", 0);
                startActivity(intent);
            }
        });


        //补货
        findViewById(R.id.ll_bh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until tab 1 has been created or restored.
                if (waybillFragment != null) {
                    waybillFragment.refreshCurrentPage();
                }
            }
        });
    }

    /**
     * 更新补货按钮是否显示
     *
     * @param isShow
     */
    public void setBhVisibility(boolean isShow) {
        View view = findViewById(R.id.ll_bh);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 处理受到的通知
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry "status" are handled, the same way as BROADCAST_REFRESH_STATUS.
        // For a logged-in user, switchTab(1) creates the waybill fragment if needed, so the null
        // check only matters when switchTab returned early to open the login screen.
        if (intent.getStringExtra("status") != null) {
            // 解析通知，并显示对应界面
            switchTab(1);
            String status = intent.getStringExtra("status");
            if (waybillFragment != null) {
                waybillFragment.selectTab(status);
            }
        }
    }


    public void switchTab(int index) {
        // The online state is set before the login and vehicle checks, so it changes even when the
        // switch is refused. For example, tapping tab 2 while logged out sets it to true and then
        // opens LoginActivity.
        if (index == 2) {
            CommonUtil.setOnlineState(true);
        } else {
            CommonUtil.setOnlineState(false);
        }

        UserInfo userInfo = App.Companion.getInstance().getUserInfo();
        if ((1 == index || 2 == index) && userInfo == null) {
            // 需要登录后才可查看
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else if (3 == index && UserManager.getUserId() == 0L) {
            Toast.makeText(mContext, "暂未找到车辆数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each tab child is assumed to be a ViewGroup whose first child is an ImageView and whose
        // second is a TextView. Both icon arrays need an entry for every child, including hidden
        // tabs.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) tabLayout.getChildAt(i);
            ImageView iv = (ImageView) layout.getChildAt(0);
            TextView tv = (TextView) layout.getChildAt(1);
            if (i == index) {
                //选中
                iv.setImageResource(selectedIcons[i]);
                tv.setTextColor(getResources().getColor(R.color.home_text_main_p));
            } else {
                iv.setImageResource(normalIcons[i]);
                tv.setTextColor(getResources().getColor(R.color.home_text_main_n));
            }

        }
        showFragment(index);
    }


    WaybillFragment waybillFragment;

    /**
     * Show选中的Fragment
     *
     * @param index
     */
    public void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        //获取Fragment
        Fragment fragment = null;
        if (fragments.containsKey(index)) {
            fragment = fragments.get(index);
        }

        if (fragment != null) {
            transaction.show(fragment);
        } else {

            if (index == 0) {
                fragment = new ReceiptListFragment();
            } else if (index == 1) {
                fragment = waybillFragment = new WaybillFragment();
            } else if (index == 2) {
                fragment = new WaybillTabFragment();
            } else if (index == 3) {
                fragment = new CheckMainFragment();
            } else if (index == 4) {
                fragment = new MineFragment();
            }
            transaction.add(R.id.main_content, fragment, "tab" + index);
            fragments.put(index, fragment);
        }
        // Allowing state loss lets this commit run after state has been saved, for example from
        // the receiver or onNewIntent while the activity is in the background. The change is then
        // lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }

    //隐藏所有的Fragment
    private void hideAllFragments(FragmentTransaction transaction) {
        Set<Integer> keys = fragments.keySet();
        for (Integer key : keys) {
            Fragment fragment = fragments.get(key);
            if (fragment == null) {
                continue;
            }
            transaction.hide(fragment);
        }
    }

    public long lastBackPressTime = 0;

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Two back presses within 2000 ms exit the app. Example: a press at t=10000 (last 0)
        // differs by more than 2000, so it shows the toast and records 10000. A press at 11500
        // differs by 1500 and finishes all activities. A press at 12500 instead would show the
        // toast again. Key-down events for back never reach super.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            DialogUtil.showToast(this, "再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
        App.Companion.getInstance().finishAllActivities();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        // Removing message 1000 ends the 30-second auto-update loop, and stopping the client ends
        // the periodic location fixes.
        handler.removeMessages(1000);
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "BROADCAST_REFRESH_LOGIN_OUT".equals(intent.getAction())) {
                // 去登陆
                String msg = intent.getStringExtra("msg");
                if (msg != null && !"".equals(msg)) {
                    DialogUtil.showLongToast(mContext, msg);
                }
                // The poll is stopped and this receiver unregistered before logging out, so no
                // further update requests or broadcasts reach a logged-out session. Nulling the
                // field keeps onDestroy from unregistering it a second time, which would throw
                // IllegalArgumentException.
                handler.removeMessages(1000);
                if (refreshReceiver != null) {
                    unregisterReceiver(refreshReceiver);
                    refreshReceiver = null;
                }
                SessionManager.logout();
                App.Companion.getInstance().logout();
                Intent intentLogin = new Intent(mContext, LoginActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLogin);
            } else if (intent != null && "BROADCAST_REFRESH_STATUS".equals(intent.getAction())) {
                // ClockInActivity sends this broadcast from its button when its type is not 0.
                switchTab(1);
                String status = intent.getStringExtra("status");
                if (waybillFragment != null) {
                    waybillFragment.selectTab(status);
                }
            } else if (intent != null && "BROADCAST_REFRESH_PLAY".equals(intent.getAction())) {
                String status = intent.getStringExtra("orderStatus");
                SoundPlayer soundPlayer = new SoundPlayer();
                // The "orderStatus" extra is passed straight to playSound, using a new SoundPlayer
                // for each broadcast.
                soundPlayer.playSound(mContext, status);
            } else if (intent != null && "BROADCAST_REFRESH_BTN".equals(intent.getAction())) {
                if (waybillFragment != null) {
                    // Ignored until the waybill fragment exists.
                    waybillFragment.scheduleStatusCheck();
                }
            }
        }

    }

    RefreshReceiver refreshReceiver;

    // 100：请求权限；1000：每 30 秒请求一次自动更新
    private Handler handler = new Handler() {
        // A Handler built without a Looper binds to the thread that creates it, here the main
        // thread, so both requests start on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    requestLocationPermission();
                    break;
                case 1000:
                    // Re-posting before making the request keeps the 30 s cadence even if the
                    // request path throws. Only removeMessages(1000) in onDestroy or on logout
                    // ends the loop.
                    handler.sendEmptyMessageDelayed(1000, 30000);
                    requestAutoUpdate();
                    break;
            }
        }
    };

    /**
     * 请求自动更新
     */
    private void requestAutoUpdate() {
        Map<String, Object> paramsMap = new HashMap<>();
        // The body is an empty JSON object. The URL carries the location query built from the last
        // fix that LocationReceiver saved.
        JSONObject jsonObject = CommonUtil.mapToJson(paramsMap);

        PostRequest postRequest = OkHttpUtil.post("https://api.logistics.example/refined_driver/driver/waybill/autoUpdate"
                + CommonUtil.getLocationQuery());
        postRequest.tag(this).cacheMode(CacheMode.DEFAULT);
        postRequest.upJson(jsonObject).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                handleResponse(s, call, response);
            }

            public void handleResponse(String s, Call call, Response response) {
                // The body is parsed twice, first as BaseData to check isOk and then as
                // IAutoUpdate. A response that is not ok is ignored without any message.
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    return;
                }
                IAutoUpdate iAutoUpdate = GsonUtil.fromJson(s, IAutoUpdate.class);
                ClockInPopup.handleAutoClock(iAutoUpdate.getData());

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Location, Wi-Fi state, camera and storage are requested together. Only when all are granted
     * does the app check for a new version and start location fixes every 10 s, the scan span set
     * in initListener.
     */
    public void requestLocationPermission() {
        String[] listPermissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // 用AndPermission。framework
        AndPermission.with(this)
                .runtime()
                .permission(listPermissions)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        VersionChecker.checkUpdate(MainActivity.this, null);
                        locationClient.start();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        // 权限被拒绝。
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, data)) {
                            showLocationPermissionDenied(mContext, data);
                        }
                    }
                })
                .start();
    }

    /**
     * 总是拒绝权限的提示
     *
     * @param context
     * @param data
     */
    public void showLocationPermissionDenied(Context context, List<String> data) {

        DialogUtil.showGoOpenDialog(this,
                context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, data))),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLocationPermissionSettings();
                    }
                });
    }

    /**
     * Open permission settings.
     */
    private void openLocationPermissionSettings() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        // After returning from settings the full request runs again, so the dialog
                        // keeps reappearing while any permission stays permanently denied.
                        requestLocationPermission();
                    }
                })
                .start();
    }

    public class LocationReceiver extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result, or a latitude equal to Double.MIN_VALUE, saves null in place of a
            // location.
            if (location != null && Double.MIN_VALUE != location.getLatitude()) {
                // 保存坐标
                CommonUtil.saveLocation(location);
            } else {
                CommonUtil.saveLocation((BDLocation) null);
            }
        }
    }

    /**
     * Fetches the driver profile from HttpHelper.URL_ZJ_INFO plus a driver number and stores it in
     * UserManager. When data is present, it blanks the token, refresh token and password, sets the
     * end time from GetCurrentTime.getEndTime(9999), and copies the roles and both org codes. With
     * no data it sets the user id to 0, which switchTab later treats as no vehicle for tab 3. A
     * response that is not ok shows its message and leaves UserManager unchanged.
     */
    private void loadDriverInfo() {
        UserInfo userInfo = CommonUtil.getCurrentUser();
        GetRequest getRequest = null;
        // 按当前服务地址选择查询的司机编号
        if ("https://api.logistics.example/refined_driver".indexOf("https://api.logistics.example") != -1) {
            getRequest = OkHttpUtil.get(HttpHelper.URL_ZJ_INFO + userInfo.getDriverNo());
        } else {
            getRequest = OkHttpUtil.get(HttpHelper.URL_ZJ_INFO + "HRBL0002");
        }
        getRequest.tag(this).cacheMode(CacheMode.DEFAULT);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                handleResponse(s, call, response);
            }

            public void handleResponse(String s, Call call, Response response) {
                ZJBaseData baseData = GsonUtil.fromJson(s, ZJBaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(mContext, baseData.getMsg());
                    return;
                }
                IZJUserInfo iZjUserInfo = GsonUtil.fromJson(s, IZJUserInfo.class);
                if (iZjUserInfo != null && iZjUserInfo.getData() != null) {
                    UserManager.setToken("");
                    UserManager.setRefreshToken("");
                    UserManager.setEndtime(GetCurrentTime.getEndTime(9999));
                    UserManager.setUserManager(iZjUserInfo.getData());
                    UserManager.setPassword("");
                    UserManager.setUserRoles(iZjUserInfo.getData().getUserRoles());
                    UserManager.setOrgcode(iZjUserInfo.getData().getOrgCode());
                    UserManager.setOrgcodeSec(iZjUserInfo.getData().getOrgCodeSec());
                } else {
                    UserManager.setUserId(0L);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Replaces App's in-memory user and saves it under KEY_USER_INFO; failures are ignored, so the
     * earlier user stays. The request is asynchronous, so the face-tip check that follows it in
     * initView reads the user as it was before this refresh.
     */
    private void refreshUserInfo() {
        GetRequest getRequest = OkHttpUtil.get("https://api.logistics.example/refined_driver/driver/info/refresh");
        getRequest.tag(this).cacheMode(CacheMode.DEFAULT);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                handleResponse(s, call, response);
            }

            public void handleResponse(String s, Call call, Response response) {
                BaseData baseData = GsonUtil.fromJson(s, BaseData.class);
                if (!baseData.isOk()) {
                    DialogUtil.showToast(mContext, baseData.getMsg());
                    return;
                }
                ILogin iLogin = GsonUtil.fromJson(s, ILogin.class);
                if (iLogin != null && iLogin.getData() != null) {
                    UserInfo userInfo = iLogin.getData();
                    App.Companion.getInstance().setUserInfo(userInfo);
                    CommonUtil.saveObject(mContext, userInfo, AppConstants.KEY_USER_INFO);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }
        });

    }

    /**
     * 启动需要权限的跳转
     */
    public void startActivityWithPermission(final Intent intent) {
        String[] listPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        AndPermission.with(this)
                .runtime()
                .permission(listPermissions)
                .onGranted(new Action<List<String>>() {

                    @Override
                    public void onAction(List<String> data) {
                        startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        // 权限被拒绝。
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, data)) {
                            showCameraPermissionDenied(mContext, data);
                        }
                    }
                })
                .start();
    }

    /**
     * 总是拒绝权限的提示
     *
     * @param context
     * @param data
     */
    public void showCameraPermissionDenied(Context context, List<String> data) {

        DialogUtil.showGoOpenDialog(this,
                context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", Permission.transformText(context, data))),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCameraPermissionSettings();
                    }
                });
    }

    /**
     * Open permission settings.
     */
    private void openCameraPermissionSettings() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        requestLocationPermission();
                    }
                })
                .start();
    }

    /**
     * Indexed by tab position 0–4. The order must match the children of ll_home_tab and the
     * fragment indexes in showFragment, and both arrays must stay the same length.
     */
    int[] normalIcons = {
            R.mipmap.ic_main_home_n, R.mipmap.ic_main_order_n,
            R.mipmap.ic_main_yy_n, R.mipmap.ic_main_check_n,
            R.mipmap.ic_main_my_n};
    int[] selectedIcons = {
            R.mipmap.ic_main_home_s, R.mipmap.ic_main_order_s,
            R.mipmap.ic_main_yy_s, R.mipmap.ic_main_check_s,
            R.mipmap.ic_main_my_s};

}
