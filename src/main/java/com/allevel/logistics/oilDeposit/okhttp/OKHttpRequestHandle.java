/*
 * Adapts an OkHttp Call to the list library's RequestHandle so a pending request can be cancelled
 * through cancle.
 */
package com.allevel.logistics.oilDeposit.okhttp;

import com.shizhefei.mvc.RequestHandle;

import okhttp3.Call;

public class OKHttpRequestHandle implements RequestHandle {

    private final Call call;

    public OKHttpRequestHandle(Call call) {
        this.call = call;
    }

    @Override
    public void cancle() {
        call.cancel();
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
