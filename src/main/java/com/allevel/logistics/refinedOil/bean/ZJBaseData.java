/*
 * Holds a status string and an error message and decides success from the status. "SUCCESS"
 * returns true, while "2" first sends an app-wide broadcast carrying the message and then returns
 * false.
 */
package com.allevel.logistics.refinedOil.bean;

import android.content.Context;
import android.content.Intent;

import com.allevel.logistics.App;

public class ZJBaseData {


    private String status;

    private String errorMessage;

    public ZJBaseData() {
    }

    public ZJBaseData(String s, String errorMessage) {
        status = s;
        this.errorMessage = errorMessage;
    }

    /**
     * The literal comes first in each comparison, so a null status returns false without throwing.
     * Every call with status "2" sends another broadcast, and any other status returns false with
     * no broadcast.
     */
    public boolean isOk() {
        if ("SUCCESS".equals(status)) {
            return true;
        }
        if ("2".equals(status)){// broadcast a logout with the server's message

            Context applicationContext = App.Companion.getContext();
            Intent intent = new Intent();
            intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
            intent.putExtra("msg",errorMessage);
            applicationContext.sendBroadcast(intent);
        }

        return false;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns errorMessage even though the name differs from setErrorMessage.
     */
    public String getMsg() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
