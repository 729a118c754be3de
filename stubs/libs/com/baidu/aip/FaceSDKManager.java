// Stand-in for the Baidu face SDK (com.baidu.aip, with its face-login sample module com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.aip;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.facesdk.FaceTracker;

/**
 * Entry to the face SDK. init() checks the licence; the stand-in refuses every licence, so the SDK
 * stays unauthorised and detects nothing.
 */
public class FaceSDKManager {

    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceTracker faceTracker;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context and only logs, so no licence file is read.
     */
    public void init(Context context, String licenseId, String licenseFileName) {
        Log.w(TAG, "licence " + licenseId + " (" + licenseFileName + ") not authorised");
    }

    public FaceTracker getFaceTracker(Context context) {
        if (faceTracker == null) {
            faceTracker = new FaceTracker();
        }
        return faceTracker;
    }
}
