/*
 * Shared response base: subclasses such as DistributionDetail inherit code, msg and success, and
 * callers check isOk, which is true only for code "0" and sends a BROADCAST_REFRESH_LOGIN_OUT
 * broadcast carrying msg for the two logout cases.
 */
package com.allevel.logistics.refinedOil.bean;

import android.content.Context;
import android.content.Intent;

import com.allevel.logistics.App;

public class BaseData {
    // 返回码： 0为成功，1且提示其他地方登录或2时广播登出
    private String code;
    private String msg;
    private boolean success;

    public BaseData() {
    }

    public BaseData(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Any other code, null included, gives false with no broadcast. The success field plays no
     * part here, and each call on a logout response sends another broadcast.
     */
    public boolean isOk() {
        if ("0".equals(code)) {
            return true;
        } else if ("1".equals(code) && msg.indexOf("其他地方登录") != -1) {
            // 其他地方登录
            Context mContext = App.Companion.getContext();
            Intent intent = new Intent();
            intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
            intent.putExtra("msg", msg);
            mContext.sendBroadcast(intent);
            return false;
        } else if ("2".equals(code)) {
            Context mContext = App.Companion.getContext();
            Intent intent = new Intent();
            intent.setAction("BROADCAST_REFRESH_LOGIN_OUT");
            intent.putExtra("msg", msg);
            mContext.sendBroadcast(intent);
            return false;
        } else {
            return false;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
