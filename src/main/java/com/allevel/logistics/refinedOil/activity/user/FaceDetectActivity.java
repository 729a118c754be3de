/*
 * Runs a camera-to-tracker loop on one screen. initView reads the mode and waits for the preview
 * surface, and surfaceCreated opens the front camera with this screen as the frame receiver.
 * onPreviewFrame converts each frame to ARGB and asks the tracker for a face. The camera is shared
 * state freed from three places, and releaseCamera tolerates repeat calls. faceFound stops all
 * work after the first hit.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.ViewHelper;
import com.allevel.logistics.ui.login.LoginActivity;
import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.fl.utils.ImageSaveUtil;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;

/**
 * Face capture: the front camera's frames go to the face SDK's tracker until it finds a face. The
 * frame is then saved as head_tmp.jpg and the screen hands on to enrolment (extra "type" 1,
 * FaceRegActivity) or to face login (any other type, FaceLoginActivity), which upload it. Without
 * an authorised SDK licence the tracker finds no face and the screen keeps asking for one.
 */
public class FaceDetectActivity extends BaseActivity2 implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 1 = enrol the face of the logged-in user, anything else = log in by face.
     */
    int type;
    TextView tipText;
    SurfaceView previewView;
    /**
     * Null whenever no camera is open; only surfaceCreated sets it, and releaseCamera clears it.
     */
    Camera camera;
    FaceTracker faceTracker;
    boolean faceFound = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_face_detect);
        initStatusBar(true);
        ViewHelper.setActivityTitle(this, "人脸识别");
        ViewHelper.setLeftClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra reads as 0, which takes the face-login path.
        type = getIntent().getIntExtra("type", 0);
        tipText = (TextView) findViewById(R.id.tv_tip);
        previewView = (SurfaceView) findViewById(R.id.sv_preview);
        previewView.getHolder().addCallback(this);
        faceTracker = FaceSDKManager.getInstance().getFaceTracker(this);
    }

    /**
     * Login came here from the login screen, which closed itself, so leaving face login goes back
     * to it (as FaceLoginActivity does).
     */
    @Override
    public void onBackPressed() {
        if (type != 1) {
            startActivity(new Intent(context, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open throws when the camera is busy or not allowed, which lands in the catch
            // below.
            camera = Camera.open(frontCameraId());
            // Turns only the on-screen preview upright for a portrait screen; the bytes handed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
            tipText.setText("请将脸部移入取景框内");
        } catch (Exception e) {
            // Whichever step failed, anything already opened is freed and the tip reports the
            // camera error. Nothing retries until the surface is created again.
            releaseCamera();
            tipText.setText("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames keep coming until the camera is released, so the later ones are dropped here.
        if (faceFound || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] argb = nv21ToArgb(data, size.width, size.height);
        faceTracker.prepare_max_face_data_for_query(argb, size.height, size.width,
                FaceSDK.ImgType.ARGB, FaceTracker.ActionType.RECOGNIZE);
        FaceInfo[] faces = faceTracker.get_TrackedFaceInfo();
        if (faces == null || faces.length == 0) {
            tipText.setText("未检测到人脸，请正对屏幕");
            return;
        }
        // Latched before saving and leaving, so this frame is the only one handed on.
        faceFound = true;
        Bitmap face = Bitmap.createBitmap(argb, size.width, size.height, Bitmap.Config.ARGB_8888);
        ImageSaveUtil.saveCameraBitmap(this, face, "head_tmp.jpg");
        releaseCamera();
        startActivity(new Intent(context, type == 1 ? FaceRegActivity.class : FaceLoginActivity.class));
        // Finishing takes this screen out of the back stack, so backing out of the next screen
        // does not return to capture.
        finish();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    /**
     * With a back camera at 0 and a front one at 1, this gives 1. With no front camera it gives 0,
     * so camera 0 is used.
     */
    private int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame for a
            // released camera. Setting camera to null afterwards makes a repeat call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera's NV21 preview frame as ARGB pixels, row by row.
     */
    private static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        // One int per pixel. NV21 keeps the full Y plane in the first width × height bytes,
        // followed by interleaved V and U bytes at half resolution in both directions.
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // Two rows share one chroma row: with width 640, rows 2 and 3 both start reading at
            // frameSize + 640.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                // V comes before U in NV21, hence the read order. The length check keeps the last
                // pair instead of reading past a short buffer.
                if ((i & 1) == 0 && uvp + 1 < nv21.length) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                // The fixed-point sums are clamped to 0..262143, an 18-bit range, and the shifts
                // below keep the top 8 of those bits per channel. r << 6 moves bits 10-17 to
                // 16-23, g >> 2 moves them to 8-15 and b >> 10 to 0-7, while 0xff000000 makes the
                // pixel opaque. A clamped 262143 gives 0xff in its channel.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return argb;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
