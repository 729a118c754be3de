// Stand-in for the Baidu face SDK (com.baidu.aip, with its face-login sample module com.baidu.aip.fl), not served: only what the app calls.
package com.baidu.idl.facesdk;

/**
 * The face detector's settings. The stand-in detects nothing: without an authorised licence
 * (and the stand-in's licence is always refused) the real detector finds no face either.
 */
public class FaceTracker {

    public enum ActionType { RECOGNIZE }

    public enum ErrCode { OK, NO_FACE_DETECTED }

    /**
     * These settings are only stored and nothing reads them, unlike the real tracker, which
     * applies them when it detects.
     */
    private float blurThreshold;
    private float illuminationThreshold;
    private int cropFaceSize;
    private int pitchThreshold;
    private int yawThreshold;
    private int rollThreshold;
    private int minFaceSize;
    private float notFaceThreshold;
    private float occlusionThreshold;
    private boolean checkQuality;
    private boolean verifyLive;

    public void set_blur_thr(float threshold) {
        blurThreshold = threshold;
    }

    public void set_illum_thr(float threshold) {
        illuminationThreshold = threshold;
    }

    public void set_cropFaceSize(int size) {
        cropFaceSize = size;
    }

    public void set_eulur_angle_thr(int pitch, int yaw, int roll) {
        pitchThreshold = pitch;
        yawThreshold = yaw;
        rollThreshold = roll;
    }

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public void set_notFace_thr(float threshold) {
        notFaceThreshold = threshold;
    }

    public void set_occlu_thr(float threshold) {
        occlusionThreshold = threshold;
    }

    public void set_isCheckQuality(boolean check) {
        checkQuality = check;
    }

    public void set_isVerifyLive(boolean verify) {
        verifyLive = verify;
    }

    /** Looks for the largest face in the image: without a licence nothing is ever found. */
    public ErrCode prepare_max_face_data_for_query(int[] argb, int rows, int cols, FaceSDK.ImgType type, ActionType action) {
        // Ignores the image and sizes, so even a null array gives this.
        return ErrCode.NO_FACE_DETECTED;
    }

    /** The faces the last query found: none. */
    public FaceInfo[] get_TrackedFaceInfo() {
        return null;
    }
}
