package com.allevel.logistics.oilDeposit.okhttp;

import android.app.Activity;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.e;
import okhttp3.f;

/**
 * Hands the response string to the abstract onResponse on the UI thread of the given activity.
 */
public abstract class ICallback implements f {
    public Activity IAcitvity;
    public ICallback(Activity activity){
        IAcitvity = activity;
    }
    @Override
    public void onResponse(e call, ab response) throws IOException {
        //UI线程
        final String str = response.g().f();
        IAcitvity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The result is always passed with state 0 and an empty message.
                    onResponse(str, 0, "");
                } catch (Exception e) {
                }
            }
        });
    }
    public abstract void onResponse(String result, int state, String msg);
}
