/*
 * Wraps an OkHttp Call so the MVC library's RequestHandle can stop it; cancle forwards to
 * Call.cancel.
 */
package com.allevel.logistics.refinedOil.okhttp;

import com.shizhefei.mvc.RequestHandle;

import okhttp3.Call;

public class OKHttpRequestHandle implements RequestHandle {
    private  final Call call;

    public OKHttpRequestHandle(Call call){

        this.call=call;
    }

    @Override
    public void cancle() {
        this.call.cancel();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

}
