/*
 * Shows a share image fetched from the server and lets the user long-press it to save a copy to
 * the gallery. The image URL gets the common parameters from OkHttpUtil.initParams plus a random
 * "t" value. The long-press handler captures what the ImageView currently shows instead of
 * downloading the image again.
 */
package com.allevel.logistics.jsSales.activity.user;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.base.BaseActivity2;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.ImageUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;

public class ShareActivity extends BaseActivity2 {

    @Override
    protected void initView() {
        setContentView(R.layout.sactivity_share);
        setBackEnabled(true);
        ViewHelper.setLeftBackButton(this);
        ViewHelper.setCenterTitle(this,"分享应用");

        final ImageView codeView = findViewById(R.id.iv_code);
        // Math.random() makes each URL different, for example "&t=0.4821", so an image cached
        // under an earlier URL is not reused.
        String url= OkHttpUtil.initParams("https://api.example/refined-js/app-driver/center/share")+"&t="+ Math.random();
        ImageUtil.loadImage(url,codeView);

        codeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Captures what the view shows right now, so a long press before the image has
                // loaded saves whatever the view displays at that moment.
                Bitmap bitmap= ViewHelper.getViewBitmap(codeView);
                // The current time in milliseconds becomes the saved image's name, so each save
                // gets a distinct name.
                ViewHelper.saveBitmapToGallery(context, bitmap, ""+System.currentTimeMillis());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

}
