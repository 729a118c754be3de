// Stand-in for the Baidu Map SDK (com.baidu.lbsyun:BaiduMapSDK_Map/_Search), not served: a stand-in addition, no SDK class.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the search stand-ins ask in place of the map's web service: the replacement server's /map/ paths (the places it
 * keeps), at the app's one server setting, the system property logistics.server (default http://127.0.0.1:8080), read
 * as http/ServerSetting.kt reads it. The reply's data (null when the call fails or finds nothing) is handed over on the
 * main thread.
 */
public final class PlaceServer {

    public interface Answer {
        void onAnswer(Object data);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceServer() {
    }

    public static void ask(String path, Map<String, Object> query, final Answer answer) {
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("logistics.server", "http://127.0.0.1:8080"))
                .newBuilder().encodedPath(path);
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(answer, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Object data = null;
                try {
                    data = new JSONObject(response.body().string()).opt("data");
                } catch (JSONException e) {
                    // not the server's envelope: nothing found
                } finally {
                    response.close();
                }
                deliver(answer, data == JSONObject.NULL ? null : data);
            }
        });
    }

    private static void deliver(final Answer answer, final Object data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(data);
            }
        });
    }
}
