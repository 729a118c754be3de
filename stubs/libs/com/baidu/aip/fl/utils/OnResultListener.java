// Stand-in for the Baidu face SDK sample module (com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip.fl.utils;

import com.baidu.aip.fl.exception.FaceError;

/** Receives the outcome of a face service call. */
public interface OnResultListener<T> {

    void onResult(T result);

    void onError(FaceError error);
}
