/*
 * Counts down from 60 to 0, sending one message per second to the handler with what = 1000 and the
 * remaining seconds under "second" in its data.
 */
package com.allevel.logistics.refinedOil.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 获取验证码倒计时线程
 */
public class CheckCodeThread extends Thread {

    int messageWhat = 1000;
    private Handler handler;
    private boolean finished = false; //是否执行完毕

    public CheckCodeThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 60; i >= 0; i--) {
            try {
                // Sleeping before sending means 60 arrives after one second and 0 after about 61.
                // An interrupt only cuts that sleep short; counting goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = messageWhat;
                Bundle data = new Bundle();
                data.putInt("second", i);
                msg.setData(data);
                handler.sendMessage(msg);
            }
            if (i == 0) {
                finished = true;
            }
        }
    }
}
