/*
 * Supplies the HTTP calls that an app-update library requests through its HttpManager interface,
 * and carries them out with OkHttpUtils. asyncGet and asyncPost send the refined-oil user's token
 * and hand back the reply as a string. download saves the file under path and fileName and reports
 * progress. All three pass their errors to the library's callback through validateError.
 */
package com.allevel.logistics.refinedOil.util;

import android.support.annotation.NonNull;

import com.allevel.logistics.App;
import com.allevel.logistics.refinedOil.bean.UserInfo;
import com.vector.update_app.HttpManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Request;

public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public  void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        UserInfo user = App.Companion.getApp().getUserInfo();
        // Sends an empty token when no refined-oil user is logged in; the other user types are not
        // checked.
        String token = user != null ? user.getToken() : "";
        // params are added to the GET request, and the reply text is passed on unchanged.
        OkHttpUtils.get().url(url).params(params).addHeader("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onError(validateError(e, response));
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response);
            }
        });
    }

    @Override
    public  void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final HttpManager.Callback callback) {
        UserInfo user = App.Companion.getApp().getUserInfo();
        String token = user != null ? user.getToken() : "";
        // Same as asyncGet, but params travel as a form body.
        OkHttpUtils.post().url(url).params(params).addHeader("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onError(validateError(e, response));
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response);
            }
        });
    }

    @Override
    public  void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final HttpManager.FileCallback callback) {
        // No token header is sent for downloads.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // progress and total pass straight through from FileCallBack.
                callback.onProgress(progress, total);
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                callback.onError(validateError(e, response));
            }

            @Override
            public void onResponse(File file, int id) {
                callback.onResponse(file);
            }

            @Override
            public void onBefore(Request request, int id) {
                // super.onBefore keeps FileCallBack's own handling, and the library hears of the
                // start only after it.
                super.onBefore(request, id);
                callback.onBefore();
            }
        });
    }
}
