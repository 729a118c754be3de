/*
 * Bridges the app-update library's HttpManager to OkHttpUtils requests. GET and POST send the
 * given params with a token header taken from the current user, or an empty token when nobody is
 * signed in, and relay the text body or an error string to the library callback. Downloads write
 * the file to the given path, forward progress and announce the start through onBefore. Every
 * error goes through validateError, so the library receives text rather than an exception.
 */
package com.allevel.logistics.oilDeposit.util;

import android.support.annotation.NonNull;

import com.allevel.logistics.oilDeposit.bean.UserInfo;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppHttpUtil implements HttpManager {
    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {

        // Starts empty so the header is still added when no user is stored.
        String token = "";
        UserInfo userInfo = CommonUtil.getCurrentUser();
        if(userInfo != null){
            token = userInfo.getToken();
        }

        com.zhy.http.okhttp.OkHttpUtils.get().url(url)
                .params(params)
                .addHeader("token",token)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e, int id) {
                        // Errors are turned into text because the library callback takes a String.
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {

        // Mirrors asyncGet with the same token rule, but params are sent as a form-encoded POST
        // body.
        String token = "";
        UserInfo userInfo = CommonUtil.getCurrentUser();
        if(userInfo != null){
            token = userInfo.getToken();
        }

        com.zhy.http.okhttp.OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("token",token)
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void download(@NonNull String url, @NonNull String savePath, @NonNull String saveName, @NonNull final HttpManager.FileCallback callback) {
        // Unlike the GET and POST calls, the download sends no token header.
        com.zhy.http.okhttp.OkHttpUtils.get().url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.FileCallBack(savePath, saveName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Passes the library's progress and total values through unchanged.
                        callback.onProgress(progress, total);
                    }

                    @Override
                    public void onError(okhttp3.Call call, Response response, Exception e, int id) {
                        callback.onError(validateError(e, response));
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        callback.onResponse(file);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // super runs first so FileCallBack's own setup happens before the update
                        // library is told the download began.
                        super.onBefore(request, id);
                        callback.onBefore();
                    }
                });
    }

    /**
     * The error text handed to the update library: the exception's message, else the HTTP status.
     */
    private String validateError(Exception error, Response response) {
        if (error != null && error.getMessage() != null) {
            return error.getMessage();
        }
        // E.g. a null exception with a 404 response gives "HTTP 404"; with neither, an empty
        // string.
        return response != null ? "HTTP " + response.code() : "";
    }
}
