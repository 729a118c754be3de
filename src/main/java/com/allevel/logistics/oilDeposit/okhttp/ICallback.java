/*
 * Base OkHttp callback that reads the response body on the network thread and hands the text to
 * subclasses on the activity's UI thread.
 */
package com.allevel.logistics.oilDeposit.okhttp;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ICallback implements Callback {
    public Activity IAcitvity;
    public ICallback(Activity activity){
        IAcitvity = activity;
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //UI线程
        final String str = response.body().string();
        IAcitvity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Passes state 0 and an empty message; any exception thrown by the subclass
                    // handler is caught here.
                    onResponse(str, 0, "");
                } catch (Exception e) {
                }
            }
        });
    }
    public abstract void onResponse(String result, int state, String msg);
}
