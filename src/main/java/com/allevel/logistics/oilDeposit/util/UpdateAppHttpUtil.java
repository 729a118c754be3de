package com.allevel.logistics.oilDeposit.util;

import android.support.annotation.NonNull;

import com.allevel.logistics.oilDeposit.bean.UserInfo;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import okhttp3.ab;
import okhttp3.z;

/**
 * Lets the update library send its requests through the shared HTTP helper, adding the current
 * user's token.
 */
public class UpdateAppHttpUtil implements HttpManager {
    @Override
    public void a(@NonNull String url, @NonNull Map<String, String> params, @NonNull final a_2 callback) {

        // With no logged-in user, the token parameter is still sent as an empty string.
        String token = "";
        UserInfo userInfo = CommonUtil.getCurrentUser();
        if(userInfo != null){
            token = userInfo.getToken();
        }

        com.zhy.http.okhttp.a_2.b().a(url)
                .a(params)
                .a("token",token)
                .a()
                .b(new com.zhy.http.okhttp.callback.c_2() {
                    @Override
                    public void a(okhttp3.e call, ab response, Exception e, int id) {
                        callback.b(a(e, response));
                    }

                    @Override
                    public void a(String response, int id) {
                        callback.a(response);
                    }
                });
    }

    @Override
    public void b(@NonNull String url, @NonNull Map<String, String> params, @NonNull final a_2 callback) {

        String token = "";
        UserInfo userInfo = CommonUtil.getCurrentUser();
        if(userInfo != null){
            token = userInfo.getToken();
        }

        // Same token handling as the method above; only the request builder entry point differs.
        com.zhy.http.okhttp.a_2.c()
                .a(url)
                .a(params)
                .a("token",token)
                .a()
                .b(new com.zhy.http.okhttp.callback.c_2() {
                    @Override
                    public void a(okhttp3.e call, ab response, Exception e, int id) {
                        callback.b(a(e, response));
                    }

                    @Override
                    public void a(String response, int id) {
                        callback.a(response);
                    }
                });
    }

    /**
     * The download sends no token. Its progress, error, file and start events are each forwarded
     * to the update callback.
     */
    @Override
    public void a(@NonNull String url, @NonNull String savePath, @NonNull String saveName, @NonNull final b_2 callback) {
        com.zhy.http.okhttp.a_2.b().a(url)
                .a()
                .b(new com.zhy.http.okhttp.callback.b_2(savePath, saveName) {
                    @Override
                    public void a(float progress, long total, int id) {
                        callback.a(progress, total);
                    }

                    @Override
                    public void a(okhttp3.e call, ab response, Exception e, int id) {
                        callback.a(a(e, response));
                    }

                    @Override
                    public void a(File file, int id) {
                        callback.a(file);
                    }

                    @Override
                    public void a(z request, int id) {
                        // super runs first so the base callback's own start handling still happens
                        // before the update callback is told.
                        super.a(request, id);
                        callback.a();
                    }
                });
    }
}
