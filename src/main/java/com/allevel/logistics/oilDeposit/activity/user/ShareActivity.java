/*
 * Shows a QR image fetched from the share endpoint and lets the user save it. initData calls
 * loadQrCode, which posts a request whose response okgo writes to a file. On success the file is
 * decoded into the ImageView. Only then is a long-press handler attached, which saves the view's
 * rendered bitmap to the gallery.
 */
package com.allevel.logistics.oilDeposit.activity.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity2 {

    /**
     * 界面元素
     */
    ImageView qrImageView;

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_share);
        setStatusBarTranslucent(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "分享应用");

        qrImageView = findViewById(R.id.iv_code);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        loadQrCode();
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
    }

    /**
     * 获取 二维码
     */
    private void loadQrCode() {
        PostRequest request = OkHttpUtil.post("http://203.0.113.1:7001/api/app-driver/app/share")
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);
        // FileCallback receives the response body already saved as a file, so the image is decoded
        // from disk.
        request.execute(new FileCallback() {

            @Override
            public void onSuccess(File file, Call call, Response response) {
                try {
                    // If the file cannot be opened, the exception is printed and both the image
                    // and the long-press handler stay unset.
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                    qrImageView.setImageBitmap(bitmap);

                    qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Captures the view as drawn, not the downloaded file, and names the
                            // saved image with the current time in milliseconds.
                            Bitmap viewBitmap = HeadUtils.getViewBitmap(qrImageView);
                            HeadUtils.saveBitmapToGallery(context, viewBitmap, System.currentTimeMillis() + "");

                            // Returning false leaves the long click unconsumed.
                            return false;
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only the base handling runs, so the image simply stays empty.
                super.onError(call, response, e);
            }
        });
    }
}
