/*
 * Reads the installed version name and runs an update check through the UpdateAppManager library.
 * It posts to the latest-version endpoint via UpdateAppHttpUtil, turns the JSON reply into an
 * UpdateAppBean in parseJson, and shows the library's dialog from hasNewApp. An optional
 * BooleanListener is told whether the installed version is already current. Versions are compared
 * by dropping the dots and reading the rest as whole numbers.
 */
package com.allevel.logistics.oilDeposit.util.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.allevel.logistics.oilDeposit.bean.IData.IVersionData;
import com.allevel.logistics.oilDeposit.custom.BooleanListener;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.GsonUtil;
import com.allevel.logistics.oilDeposit.util.UpdateAppHttpUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

public class AppUpdater {
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 requests no extra package details. On NameNotFoundException the empty string
            // is returned, which then fails Integer.parseInt in checkUpdate and lands in its catch
            // block.
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 版本升级
     *
     * @param activity
     */
    public static void checkUpdate(final Activity activity, final BooleanListener listener) {
        // The endpoint is passed through OkHttpUtil.initParams before use, and setPost makes the
        // check a POST request.
        String updateUrl = OkHttpUtil.initParams("http://203.0.113.10:7001/api/app-driver/app/latest?type=ANDROID");
        new UpdateAppManager.Builder()
                .setPost(true)
                .setActivity(activity)
                .setUpdateUrl(updateUrl)
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .checkNewApp(new UpdateCallback() {
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateApp = new UpdateAppBean();
                        try {
                            // A reply that fails the shared base OK check, cannot be parsed, or
                            // has no data object yields null instead of a bean.
                            if (!GsonUtil.parseBaseData(json).isOk()) {
                                return null;
                            }
                            IVersionData iVersionData = GsonUtil.fromJson(json, IVersionData.class);
                            if (iVersionData == null) {
                                return null;
                            }
                            if (iVersionData.getData() == null) {
                                return null;
                            }
                            // A missing forceUpdate value counts as not forced.
                            boolean forceUpdate=false;
                            if(iVersionData.getData().getForceUpdate()!=null) {
                                forceUpdate = iVersionData.getData().getForceUpdate();
                            }

                            // Dots are stripped and the digits read as one integer. Installed
                            // "1.2.3" becomes 123 and server "1.3.0" becomes 130, so 123 >= 130 is
                            // false and isupdate stays "Yes". When the server gives no version, an
                            // update is assumed.
                            int versionName = Integer.parseInt(getVersionName(activity).replace(".", ""));
                            String isupdate = "Yes";
                            if(iVersionData.getData().getVersion()!=null) {
                                isupdate = versionName >= Integer.parseInt(iVersionData.getData().getVersion().replace(".", "")) ? "No" : "Yes";
                            }
                            // isupdate only ever holds one of the two literals, so the listener
                            // receives true when no update is needed and false when one is.
                            if (listener != null) {
                                listener.onValueChanged(isupdate != "Yes");
                            }

                            // The bean carries the update flag, the new version, the APK url, the
                            // changelog and whether the update is forced.
                            updateApp
                                    .setUpdate(isupdate)
                                    .setNewVersion(iVersionData.getData().getVersion())
                                    .setApkFileUrl(iVersionData.getData().getUrl())
                                    .setUpdateLog(iVersionData.getData().getContent())
                                    .setConstraint(forceUpdate); //强制更新.
                        } catch (Exception e) {
                            // Any exception is printed, including NumberFormatException from a
                            // version with non-digits. The bean is then returned as far as it was
                            // filled, and the listener may not have been called.
                            e.printStackTrace();
                        }
                        return updateApp;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the library's update dialog, built from the bean returned by
                        // parseJson.
                        updateAppManager
                                .showDialogFragment();
                    }

                    // The progress callbacks and the no-update callback do nothing; the listener
                    // call in parseJson is the only up-to-date report.
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void noNewApp(String s) {
                    }
                });
    }
}
