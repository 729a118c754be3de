package com.allevel.logistics.refinedOil.check.net;

/**
 *  * Description 网络返回
 */

public interface INetworkAction {
    /**
     * 成功返回处理
     *
     * @param what 请求标识
     * @param obj 对象
     */
    void onSuccess(int what, Object obj);

    /**
     * 失败返回处理
     *
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFail(int type, int errorCode, String errorMsg);
}
