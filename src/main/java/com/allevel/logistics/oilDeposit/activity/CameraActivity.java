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

import io.fotoapparat.b.a_2;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.f;
import io.fotoapparat.selector.b_2;
import io.fotoapparat.selector.d;
import io.fotoapparat.selector.e;
import io.fotoapparat.selector.g;
import io.fotoapparat.selector.h;
import io.fotoapparat.selector.i;
import io.fotoapparat.selector.j;
import io.fotoapparat.selector.k;
import io.fotoapparat.view.CameraView;

import java.io.File;

public class CameraActivity extends BaseActivity2 {

    private CameraView cameraView;
    private View captureButton;
    private io.fotoapparat.a_2 fotoapparat;
    boolean useFrontCamera = true;
    View mainLayout, contentLayout;
    ImageView imageView;
    TextView cancelView, useView;
    String filePath;

    private a_2 cameraSelector =  a_2.k()
            .e(
                    b_2.a(i.a())
            )
            .b(
                    j.a(e.d(), e.c(), e.a())
            )
            .a(
                    j.a(d.c(), d.b(), d.d(), d.a())
            )
            .c(h.a())
            .d(k.a())
            .a();

    // Refreshes the time overlay once per second
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 100){

                String time = DateUtil.getCurrentDateTime();
                HeadUtils.setTextOrEmpty(CameraActivity.this, R.id.tv_time, time.split(" ")[1]);
                HeadUtils.setTextOrEmpty(CameraActivity.this, R.id.tv_day, time.split(" ")[0].replace("-", "/"));

                handler.sendEmptyMessageDelayed(100,1000);

            }

        }
    };

    public static int resultCode = 1000;

    int type = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_camera);
        setFullScreen(true);
        HeadUtils.initHeadLeftBack(this);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        captureButton = findViewById(R.id.capture);
        mainLayout = findViewById(R.id.rl_main);
        contentLayout = findViewById(R.id.ll_main);
        imageView = (ImageView) findViewById(R.id.iv_image);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        useView = (TextView) findViewById(R.id.tv_use);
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
                captureButton.setEnabled(false);
                takePhoto();
            }
        });
        findViewById(R.id.switchCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useFrontCamera = !useFrontCamera;
                fotoapparat.a(
                        useFrontCamera ? g.b() : g.a(),
                        cameraSelector
                );
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        String time = DateUtil.getCurrentDateTime();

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

        handler.sendEmptyMessageDelayed(100,100);

    }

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

    private io.fotoapparat.a_2 buildFotoapparat() {
        return io.fotoapparat.a_2.a(this)
                .a(cameraView)
                .a(ScaleType.CenterCrop)
                .a(g.b())
                .a(
                        io.fotoapparat.log.g.a(
                                io.fotoapparat.log.g.b(),
                                io.fotoapparat.log.g.a(this)
                        )
                )
                .a(new io.fotoapparat.error.a_2() {
                    @Override
                    public void a(CameraException e) {
                        Toast.makeText(CameraActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                })
                .a();
    }

    private void takePhoto() {
        f pendingPhoto = fotoapparat.c();

        filePath = FileUtil.getDirPath(context,0) + "/" + buildPhotoName();

        pendingPhoto.a(new File(filePath));
        pendingPhoto.a().a(new io.fotoapparat.result.g<io.fotoapparat.result.a_2>() {
            @Override
            public void a(io.fotoapparat.result.a_2 result) {
                ImageLoader.getInstance().displayImage("file://"+filePath,imageView);
                imageView.setRotation(-result.b);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        fotoapparat.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.b();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == 2){
            Intent intent = new Intent();
            intent.putExtra("filePath",data.getStringExtra("filePath"));
            setResult(resultCode, intent);
            finish();
        }

    }
}
