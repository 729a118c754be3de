/*
 * Shows one or more images in a swipeable pager with a row of indicator dots. With an imgIds
 * extra, each comma-separated id becomes a URL and gets a dot. With only an imgUrl extra, that
 * single image is shown without dots, and the same path is also uploaded as a file. Glide loads
 * each image into an MImageView page, and page changes update the dots through updateIndicator.
 * The index extra sets both the first page and the dot that starts focused.
 */
package com.allevel.logistics.refinedOil.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.allevel.logistics.refinedOil.check.comm.ViewPagerAdapter;
import com.allevel.logistics.refinedOil.check.net.ApiDataFactory;
import com.allevel.logistics.refinedOil.check.net.BaseUrl;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.net.UploadCallBack;
import com.allevel.logistics.refinedOil.check.utils.MImageView;
import com.allevel.logistics.refinedOil.check.utils.MViewPager;

import java.io.File;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Holds one page per image, in the same order as urls, and is handed to ViewPagerAdapter.
     */
    private MImageView[] imageViews;
    @BindView(R.id.image_viewer_viewpager)
    MViewPager mViewPager;
    @BindView(R.id.image_view_indicator)
    LinearLayout mViewIndicator;
    private List<String> urls = new ArrayList<>();
    /**
     * Holds one dot per entry of imgIds and stays empty in single-image mode.
     */
    private List<ImageView> indicators = new ArrayList<>();
    private List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // index and type default to 0 when absent.
        int index = intent.getIntExtra("index", 0);
        int type = getIntent().getIntExtra("type", 0);
        String imgIds = getIntent().getStringExtra("imgIds");
        if (!TextUtils.isEmpty(imgIds)) {
            // String.split drops trailing empty segments, so "7,8," gives two ids.
            String[] ids = imgIds.split(",");
            int a = 0;
            for (String item : ids) {
                // Type 0 prefixes each id with HttpHelper.baseImgUrl; any other type uses the id
                // as a full URL.
                if (type == 0) {
                    urls.add(HttpHelper.baseImgUrl + ids[a]);
                    a++;
                } else {
                    urls.add(ids[a]);
                    a++;
                }
                ImageView view = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                // a has already been incremented, so a - 1 is this id's position. For imgIds
                // "7,8,9" and index 1, only the second dot starts focused.
                if (a - 1 == index) {
                    view.setImageResource(R.drawable.ic_img_indicator_focused);
                } else {
                    view.setImageResource(R.drawable.ic_img_indicator);
                }
                indicators.add(view);
                mViewIndicator.addView(view);
            }
            // The array is sized by ids.length, and urls holds exactly one entry per id, so every
            // slot gets a page.
            imageViews = new MImageView[ids.length];
            int b = 0;
            for (String item : urls) {
                imageViews[b] = new MImageView(this);
                Glide.with(this).load(urls.get(b)).into(imageViews[b]);
                Log.e("url", "" + urls.toString());
                b++;
            }
        } else {
            String imgUrl = getIntent().getStringExtra("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)){
            urls.add(imgUrl);
            imageViews = new MImageView[1];
            imageViews[0] = new MImageView(this);
            Glide.with(this).load(urls.get(0)).into(imageViews[0]);
            // The URL string is used as a local file path for the upload.
            File file = new File(urls.get(0));
            File[] files = new File[]{file};
            Log.e("TAG", file.getAbsolutePath());
            // The upload runs alongside the display. Its result only produces a toast or a log
            // line and does not change the pager.
            ApiDataFactory.upLoadFiles(BaseUrl.URL, UserManager.getUserId(), 12345, 1, files, new UploadCallBack() {
                @Override
                public void onSuccess(String url) {
                    try {
                        // The callback's string is the raw reply. A status other than SUCCESS
                        // shows errorMessage and returns, while a parse failure falls through to
                        // the success log.
                        JSONObject jo = new JSONObject(url);
                        String status = jo.optString("status");
                        if(!status.equals("SUCCESS")){
                            Toast.makeText(ImageViewerActivity.this, jo.optString("errorMessage"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", "上传成功" + url);
                    return;
                }

                @Override
                public void onError(UnknownServiceException e, boolean b) {
                    Log.e("TAG", "上传失败");
                }
            });
        }}
        ViewPagerAdapter adapter = new ViewPagerAdapter(imageViews);

        // Falls back to a direct lookup if ButterKnife left the pager unset.
        if (mViewPager == null) {
            mViewPager = findViewById(R.id.image_viewer_viewpager);
        }
        if (mViewPager != null) {
            mViewPager.setAdapter(adapter);
            mViewPager.addOnPageChangeListener(this);
            // Starts on the page given by the index extra, which matches the focused dot.
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot row in step with the page the user swipes to.
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The back view takes the same path as the system back key.
     */
    @OnClick({R.id.tv_back_aiv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_aiv:
                onBackPressed();
        }
    }

    /**
     * Focuses the dot at position and clears the rest. When there are no dots, as in single-image
     * mode, the loop does nothing.
     */
    private void updateIndicator(int position) {
        int count = indicators.size();
        for (int a = 0; a < count; a++) {
            if (a == position) {
                indicators.get(a).setImageResource(R.drawable.ic_img_indicator_focused);
            } else {
                indicators.get(a).setImageResource(R.drawable.ic_img_indicator);
            }
        }
    }
}
