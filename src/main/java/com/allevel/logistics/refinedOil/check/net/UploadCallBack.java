/*
 * Reports an upload's result: the server's JSON string on success, or the exception plus whether
 * the network was absent.
 */
package com.allevel.logistics.refinedOil.check.net;

import java.net.UnknownServiceException;

public interface UploadCallBack {
    /**
     * 上传成功
     *
     * @param s 返回的json字符串
     */
    void onSuccess(String s);

    /**
     * 上传失败
     *
     * @param e          上传异常
     * @param isNoNet    是否无网络
     */
    void onError(UnknownServiceException e, boolean isNoNet);
}
