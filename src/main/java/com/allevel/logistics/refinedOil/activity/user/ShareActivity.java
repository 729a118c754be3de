/*
 * Displays a QR image fetched from the version service and saves it to storage on a long press.
 * The image URL is built once in initView; loadData and bindEvents do nothing here.
 */
package com.allevel.logistics.refinedOil.activity.user;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.refinedOil.util.ImageUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity2 {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        applyWindowStyle(true);
        ViewHelper.showLeftBack(this);
        ViewHelper.setActivityTitle(this, "分享应用");
        ImageView qrImage = findViewById(R.id.iv_code);
        // A random "t" value makes each URL unique, so an image cache keyed by URL fetches the
        // image again every time.
        String path = OkHttpUtil.initParams("http://versions.example/appVersion/shareQr") + "&appCode=YOUR_APP_CODE&t=" + Math.random();
        ImageUtil.displayImage3(path, qrImage);
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The bitmap is taken from the displayed view rather than downloaded again, and is
                // saved under the current time in milliseconds as its name; returning false leaves
                // the long click unconsumed.
                Bitmap bitmap = ViewHelper.getViewBitmap(qrImage);
                ViewHelper.saveBitmap(activity, bitmap, System.currentTimeMillis() + "");
                return false;
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindEvents() {

    }
}
