/*
 * Reports the end of an upload, either with a response and a path or with an error message.
 */
package com.allevel.logistics.refinedOil.check.callback;

import com.allevel.logistics.refinedOil.check.comm.FileUploadResponse;

/**
 * 回调接口
 */
public interface UploadCallback {
    void onUploadSuccess(FileUploadResponse response, String path);
    void onUploadFailure(String errorMsg);

}
