/*
 * Hands OkHttp responses to subclasses as a string on the Activity's UI thread; subclasses still
 * implement onFailure, which OkHttp calls on its own thread.
 */
package com.allevel.logistics.refinedOil.okhttp;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ICallback implements Callback {

    public   Activity IAcitvity;

    public   ICallback (Activity activity){
        IAcitvity=activity;
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here on OkHttp's thread, because string() blocks and then closes the
        // body.
        final String data=response.body().string();
        IAcitvity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try{
                onResponse(data,0,"");
            }catch (Exception e){

            }


            }
        });
    }

    public abstract void onResponse(String data, int code, String message) ;



}
