// Stand-in for update-app (com.qianwen:update-app, com.vector.update_app), not served: only what the app calls.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update url through the app's {@link HttpManager}, lets the app's {@link UpdateCallback}
 * parse the answer, shows the new version in a dialog and downloads and opens the apk.
 */
public class UpdateAppManager {

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Map<String, String> params;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        params = builder.params != null ? builder.params : new HashMap<String, String>();
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean bean = callback.parseJson(result);
                // This stub accepts "Yes" in any letter case; the library's UpdateAppBean.isUpdate
                // compares with "Yes" exactly.
                if (bean != null && "Yes".equalsIgnoreCase(bean.update)) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** Shows the new version; confirming downloads it. A forced update cannot be dismissed. */
    public void showDialogFragment() {
        // The library shows its own UpdateDialogFragment and downloads through a service; this
        // stub uses a plain AlertDialog with fixed texts and downloads behind a ProgressDialog
        // over the activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + (updateApp.newVersion != null ? " " + updateApp.newVersion : ""))
                .setMessage(updateApp.updateLog)
                .setCancelable(!updateApp.constraint)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!updateApp.constraint) dialog.setNegativeButton("以后再说", null);
        dialog.show();
    }

    private void download() {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setMessage("正在下载");
        progress.setCancelable(false);
        String url = updateApp.apkFileUrl;
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) name = "update.apk";
        httpManager.download(url, activity.getExternalCacheDir().getPath(), name, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                progress.show();
            }

            @Override
            public void onProgress(float fraction, long total) {
                progress.setProgress(Math.round(fraction * 100));
            }

            @Override
            public void onError(String error) {
                progress.dismiss();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                progress.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(install);
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** Whether the check is a POST (else a GET). */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * The library's build() throws a NullPointerException when the activity, HttpManager or
         * update url is missing; this stub builds anyway.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
