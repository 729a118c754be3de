package com.allevel.logistics.oilDeposit.okhttp;

import com.shizhefei.mvc.RequestHandle;

import okhttp3.e;

/**
 * Wraps one call so the list framework can cancel it through RequestHandle.
 */
public class OKHttpRequestHandle implements RequestHandle {

    private final e call;

    public OKHttpRequestHandle(e call) {
        this.call = call;
    }

    @Override
    public void cancle() {
        call.c();
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
