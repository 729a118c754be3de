/*
 * Shows a full-screen camera preview with a live clock, the device location and the current user's
 * name drawn over it, takes a photo into a file, and lets the user keep or discard that photo.
 * initView builds the Fotoapparat instance, which onStart starts and onStop stops. initData fills
 * the overlay and starts a one-second handler loop that onDestroy cancels. takePhoto sets the
 * shared filePath, which the cancel button later deletes and the use button returns to the caller
 * through setResult. The capture button stays disabled from the moment of capture until the
 * preview is dismissed or the bitmap comes back null.
 */
package com.allevel.logistics.oilDeposit.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.util.CommonUtil;
import com.allevel.logistics.oilDeposit.util.DateUtil;
import com.allevel.logistics.oilDeposit.util.FileUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.selector.AspectRatioSelectorsKt;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.selector.SensorSensitivitySelectorsKt;
import io.fotoapparat.view.CameraView;

import java.io.File;

public class CameraActivity extends BaseActivity2 {

    private CameraView cameraView;
    private View captureButton;
    private io.fotoapparat.Fotoapparat fotoapparat;
    /**
     * Starts true to match the front lens chosen in buildFotoapparat; the switch listener flips it
     * and picks the lens from it, so the two stay in step.
     */
    boolean useFrontCamera = true;
    View mainLayout, contentLayout;
    ImageView imageView;
    TextView cancelView, useView;
    /**
     * Set by takePhoto. The cancel listener deletes the file at this path, and the use listener
     * returns the path as the "filePath" extra.
     */
    String filePath;

    /**
     * Picks the highest resolution among standard aspect-ratio sizes, and takes the first
     * supported focus mode and flash mode in the listed order. It is passed only to switchTo in
     * the switch-camera listener; buildFotoapparat does not use it.
     */
    private CameraConfiguration cameraSelector =  CameraConfiguration.builder()
            .photoResolution(
                    AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution())
            )
            .focusMode(
                    SelectorsKt.firstAvailable(FocusModeSelectorsKt.continuousFocusPicture(), FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed())
            )
            .flash(
                    SelectorsKt.firstAvailable(FlashSelectorsKt.autoRedEye(), FlashSelectorsKt.autoFlash(), FlashSelectorsKt.torch(), FlashSelectorsKt.off())
            )
            .previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps())
            .sensorSensitivity(SensorSensitivitySelectorsKt.highestSensorSensitivity())
            .build();

    // Refreshes the time overlay once per second
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Message 100 is the only one handled. It re-posts itself every 1000 ms, so the clock
            // keeps ticking until onDestroy removes all messages. The text before the space goes
            // to tv_day with hyphens turned into slashes, and the text after the space goes to
            // tv_time.
            if(msg.what == 100){

                String time = DateUtil.getCurrentDateTime();
                HeadUtils.setTextOrEmpty(CameraActivity.this, R.id.tv_time, time.split(" ")[1]);
                HeadUtils.setTextOrEmpty(CameraActivity.this, R.id.tv_day, time.split(" ")[0].replace("-", "/"));

                handler.sendEmptyMessageDelayed(100,1000);

            }

        }
    };

    /**
     * Static result code that the use button sends back together with the file path.
     */
    public static int resultCode = 1000;

    /**
     * Read from the "type" intent extra, defaulting to 0. A value of 1 relabels the use button as
     * save and shows a saved toast when it is pressed.
     */
    int type = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_camera);
        setFullScreen(true);
        HeadUtils.initHeadLeftBack(this);
        cameraView = findViewById(R.id.cameraView);
        captureButton = findViewById(R.id.capture);
        mainLayout = findViewById(R.id.rl_main);
        contentLayout = findViewById(R.id.ll_main);
        imageView = findViewById(R.id.iv_image);
        cancelView = findViewById(R.id.tv_cancel);
        useView = findViewById(R.id.tv_use);
        fotoapparat = buildFotoapparat();
        type  = getIntent().getIntExtra("type",0);

        if(type == 1){
            useView.setText("保存");
        }

    }

    @Override
    protected void initListeners() {

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second capture cannot start while one is pending. The cancel
                // button re-enables it, and so does a null bitmap result in takePhoto.
                captureButton.setEnabled(false);
                takePhoto();
            }
        });
        findViewById(R.id.switchCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useFrontCamera = !useFrontCamera;
                fotoapparat.switchTo(
                        useFrontCamera ? LensPositionSelectorsKt.front() : LensPositionSelectorsKt.back(),
                        cameraSelector
                );
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the discarded photo from the directory before the preview is hidden and
                // capture is allowed again.
                FileUtil.deleteFile(filePath);

                contentLayout.setVisibility(View.GONE);
                captureButton.setEnabled(true);
            }
        });

        useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==1){
                    UiUtil.showShortToast(context,"保存成功");
                }

                Intent intent = new Intent();
                intent.putExtra("filePath",filePath);
                // The caller receives the static code 1000 and reads the path from the "filePath"
                // extra.
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        String time = DateUtil.getCurrentDateTime();

        // Both stay "0" when no location is available; otherwise the coordinates get " E" and " N"
        // suffixes for display.
        String longitude = "0";
        String latitude = "0";

        BDLocation location = CommonUtil.getLocation();
        if(location!=null){
            longitude = location.getLongitude()+" E";
            latitude = location.getLatitude()+ " N";
        }

        String user = CommonUtil.getCurrentUser().getUsername();
        HeadUtils.setTextOrEmpty(this, R.id.tv_time, time.split(" ")[1]);
        HeadUtils.setTextOrEmpty(this, R.id.tv_day, time.split(" ")[0].replace("-", "/"));

        HeadUtils.setTextOrEmpty(this, R.id.tv_lon, longitude);
        HeadUtils.setTextOrEmpty(this, R.id.tv_lat, latitude);
        HeadUtils.setTextOrEmpty(this, R.id.tv_user, user);

        // The first tick comes after 100 ms; after that the handler repeats every 1000 ms.
        handler.sendEmptyMessageDelayed(100,100);

    }

    /**
     * Builds a comma-separated name with no extension: milliseconds, username, longitude,
     * latitude. For example, user "driver" at longitude 120.5 and latitude 30.25 gives
     * "<millis>,driver,120.5,30.25". Both coordinates are "0" when there is no location.
     */
    protected String buildPhotoName() {

        String longitude = "0";
        String latitude = "0";

        BDLocation location = CommonUtil.getLocation();
        if(location!=null){
            longitude = location.getLongitude()+"";
            latitude = location.getLatitude()+ "";
        }

        String user = CommonUtil.getCurrentUser().getUsername();
        return System.currentTimeMillis()+","+user+","+longitude+","+latitude;
    }

    private io.fotoapparat.Fotoapparat buildFotoapparat() {
        // Binds the camera to cameraView with a centre-crop preview on the front lens, logs to
        // both logcat and a file, and shows any camera error as a long toast.
        return io.fotoapparat.Fotoapparat.with(this)
                .into(cameraView)
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.front())
                .logger(
                        io.fotoapparat.log.LoggersKt.loggers(
                                io.fotoapparat.log.LoggersKt.logcat(),
                                io.fotoapparat.log.LoggersKt.fileLogger(this)
                        )
                )
                .cameraErrorCallback(new io.fotoapparat.error.CameraErrorListener() {
                    @Override
                    public void onError(CameraException e) {
                        Toast.makeText(CameraActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                })
                .build();
    }

    private void takePhoto() {
        PhotoResult pendingPhoto = fotoapparat.takePicture();

        // Assigned before saving and before the bitmap callback runs, because both the callback
        // and the cancel and use buttons read this field.
        filePath = FileUtil.getDirPath(context,0) + "/" + buildPhotoName();

        pendingPhoto.saveToFile(new File(filePath));
        // A null result counts as a failed capture: the button is re-enabled and no preview is
        // shown. Otherwise the saved file is loaded into imageView, which is rotated by the
        // negative of the photo's rotationDegrees to cancel that rotation.
        pendingPhoto.toBitmap().whenDone(new io.fotoapparat.result.WhenDoneListener<io.fotoapparat.result.BitmapPhoto>() {
            @Override
            public void whenDone(io.fotoapparat.result.BitmapPhoto result) {
                if (result == null) {
                    captureButton.setEnabled(true);
                    return;
                }
                ImageLoader.getInstance().displayImage("file://"+filePath,imageView);
                imageView.setRotation(-result.rotationDegrees);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stop in onStop, so the camera is held only while the activity is visible.
        fotoapparat.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
    }

    @Override
    protected void onDestroy() {
        // Drops pending tick messages so the handler does not update views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a launched activity returns code 2, its "filePath" extra is passed on to this
        // activity's caller with the same code, and this activity closes.
        if(resultCode == 2){
            Intent intent = new Intent();
            intent.putExtra("filePath",data.getStringExtra("filePath"));
            setResult(resultCode, intent);
            finish();
        }

    }
}
