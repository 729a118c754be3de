/*
 * Checks a remote endpoint for a newer app version and, when one exists, shows the update
 * library's dialog. checkUpdate posts the request through UpdateAppManager, and its parseJson
 * callback turns the server's response into an UpdateAppBean. It compares the server's version
 * with the installed one from getAppVersion2. It also reports the outcome to the optional
 * BooleanCallback before the library decides whether to call hasNewApp.
 */
package com.allevel.logistics.refinedOil.util.version;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allevel.logistics.refinedOil.bean.BaseData;
import com.allevel.logistics.refinedOil.bean.IData.IVersionData;
import com.allevel.logistics.refinedOil.custom.BooleanCallback;
import com.allevel.logistics.refinedOil.util.DialogUtil;
import com.allevel.logistics.refinedOil.util.GsonUtil;
import com.allevel.logistics.refinedOil.util.UpdateAppHttpUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.util.HashMap;
import java.util.Map;

public class VersionChecker {

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails, so
     * callers such as parseJson never get a NameNotFoundException.
     */
    public static String getAppVersion2(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The callback is optional; when given, it receives true when no newer version was found and
     * false when one was, and only if the response parses as far as the version comparison.
     */
    public static void checkUpdate(Activity activity, BooleanCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appCode", "YOUR_APP_CODE");
        params.put("appType", "ANDROID");

        new UpdateAppManager.Builder()
                .setActivity(activity)
                .setUpdateUrl("http://pro.app-store.example/appVersion/latestVersion")
                .setHttpManager(new UpdateAppHttpUtil())
                .setPost(true)
                .setParams(params)
                .build()
                .checkNewApp(new UpdateCallback() {

                    @Override
                    public void noNewApp(String message) {
                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onBefore() {

                    }

                    // Returns null when the server reports failure or sends no data, and a
                    // possibly half-filled bean if parsing throws partway.
                    @Override
                    protected UpdateAppBean parseJson(String response) {
                        UpdateAppBean updateApp = new UpdateAppBean();
                        try {
                            BaseData baseData = GsonUtil.parseBaseData(response);
                            // A failed envelope shows the server's own message as a toast and
                            // stops before the typed parse.
                            if (!baseData.isOk()) {
                                DialogUtil.showToast(activity, baseData.getMsg());
                                return null;
                            }
                            IVersionData versionData = GsonUtil.fromJson(response, IVersionData.class);
                            if (versionData == null || versionData.getData() == null) {
                                return null;
                            }

                            boolean isForce;
                            // A missing force flag is treated as an optional update rather than
                            // unboxing a null Boolean.
                            if (versionData.getData().getForce() == null) {
                                isForce = false;
                            } else {
                                isForce = versionData.getData().getForce();
                            }

                            String currentVersion = getAppVersion2(activity);
                            String haveUpdate = "Yes";
                            // An update is offered only when the server names a version that
                            // differs as text from the installed one: server "1.3.0" against
                            // installed "1.2.0" gives "Yes", while "1.2.0" against "1.2.0", or a
                            // null server version, gives "No".
                            if (versionData.getData().getAppVersion() == null || currentVersion.equals(versionData.getData().getAppVersion())) {
                                haveUpdate = "No";
                            }

                            if (callback != null) {
                                // haveUpdate only ever holds the literal "Yes" or "No", so this
                                // passes true exactly when no update is available.
                                callback.onChanged(haveUpdate != "Yes");
                            }

                            //在这里解析json数据的时候,使用的是自定义数据,因此需要按照这种方式进行
                            updateApp.setUpdate(haveUpdate)
                                    .setNewVersion(versionData.getData().getAppVersion())
                                    .setApkFileUrl(versionData.getData().getDownloadUrl())
                                    .setUpdateLog(versionData.getData().getContent())
                                    .setConstraint(isForce);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return updateApp;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        updateAppManager.showDialogFragment();
                    }


                });

    }
}
