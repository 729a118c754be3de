/*
 * Asks a remote configuration endpoint for the latest app build and shows the update library's
 * dialog when a newer one is reported. checkUpdate configures UpdateAppManager to POST the request
 * through the app's HTTP helper; the library passes the response text to parseJson, which builds
 * an UpdateAppBean from it and tells an optional listener whether the app is current.
 * getVersionCode supplies the installed version that parseJson compares against.
 */
package com.allevel.logistics.jsSales.util.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.jsSales.bean.IData.IVersionData;
import com.allevel.logistics.jsSales.custom.ScrollStateListener;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.JsonUtil;
import com.allevel.logistics.jsSales.util.ToastUtil;
import com.allevel.logistics.refinedOil.util.UpdateAppHttpUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

public class UpdateChecker {

    /**
     * Returns the installed versionCode as text, so 42 becomes "42"; if the package lookup fails
     * it returns an empty string.
     */
    public static String getVersionCode(Context cxt) {
        // 获取packagemanager的实例
        PackageManager packageManager = cxt.getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(cxt.getPackageName(), 0);
            return packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void checkUpdate(final Activity activity, final ScrollStateListener listener) {
        String url = "https://api.logistics.example/refined-js/base/app/getCfg?appType=ANDROID&appChannel=DRIVER";
        // The URL goes through OkHttpUtil.initParams before use.
        url = OkHttpUtil.initParams(url);
        final String finalUrl = url;
        // The request is sent as a POST through UpdateAppHttpUtil; the callback below decides what
        // counts as a new version.
        new UpdateAppManager.Builder()
                .setActivity(activity)
                .setUpdateUrl(finalUrl)
                .setPost(true)
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String result) {
                        // Returns null when the response is not ok (after showing its message in a
                        // toast) or carries no data; if parsing throws, the bean built so far is
                        // returned with whatever fields were already set.
                        UpdateAppBean updateApp = new UpdateAppBean();
                        try {
                            BaseData tra = JsonUtil.fromJson(result);
                            if (!tra.isOk()) {
                                ToastUtil.showToast(activity, tra.getMsg());
                                return null;
                            }
                            IVersionData entity = JsonUtil.fromJson(result, IVersionData.class);
                            if (entity == null || entity.getData() == null) {
                                return null;
                            }
                            // A missing forceUpdate flag counts as false, so the update is forced
                            // only when the server sets it.
                            Boolean status = entity.getData().getForceUpdate() == null ? false : entity.getData().getForceUpdate();
                            String hasUpdate = "No";
                            String versionCode = getVersionCode(activity);
                            // Any mismatch counts as an update, not only a higher server version:
                            // installed "42" against server "41" still sets Yes. A null server
                            // version leaves No, and an empty local version from getVersionCode
                            // differs from any server value.
                            if (entity.getData().getAppVersion() != null && !versionCode.equals(entity.getData().getAppVersion())) {
                                hasUpdate = "Yes";
                            }
                            if (listener != null) {
                                // The listener receives true when the app is current and false
                                // when an update was found.
                                listener.onStateChanged(hasUpdate != "Yes" ? true : false);
                            }
                            updateApp
                                    .setUpdate(hasUpdate)//是否有新版本
                                    .setNewVersion(entity.getData().getAppVersion())//新版本号
                                    .setApkFileUrl(entity.getData().getDownloadUrl())//apk下载地址
                                    .setUpdateLog(entity.getData().getText())//更新文案
                                    .setConstraint(status);//是否强制更新
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return updateApp;
                    }

                    // The remaining callbacks are empty, so no progress or no-update feedback is
                    // shown.
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void noNewApp(String error) {

                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // The library calls hasNewApp for a bean that reports an update; it just
                        // opens the library's update dialog.
                        updateAppManager.showDialogFragment();
                    }
                });
    }

}
