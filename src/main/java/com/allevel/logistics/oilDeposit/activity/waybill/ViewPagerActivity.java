/*
 * Shows a swipeable full-screen gallery of the image URLs in the "imgList" extra, starting at the
 * "index" extra. The header shows a 1-based "position/total" counter. It is set once at start and
 * refreshed by the page-change listener on every page selection.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.ImageLoaderUtil;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseActivity2 {
    private ViewPager pager;
    ArrayList<String> imageUrls;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_view_pager);
        setStatusBarTranslucent(true);
        HeadUtils.initHeadLeftBack(this);

        // Requires the "imgList" extra, since its size is read right away. index defaults to 0,
        // which shows the title "1/total".
        imageUrls = getIntent().getStringArrayListExtra("imgList");
        int index = getIntent().getIntExtra("index", 0);
        HeadUtils.showHeadCenterText(this, (index + 1) + "/" + imageUrls.size());

        pager = findViewById(R.id.pager);
        // Converts 15dp to pixels. For example, a density of 2.0 gives a 30px gap between pages.
        pager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new PhotoView is built for each page and loaded through ImageLoaderUtil.
                // destroyItem removes it once the pager discards that page.
                PhotoView photoView = new PhotoView(ViewPagerActivity.this);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderUtil.displayImage2(imageUrls.get(position), photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view itself as the page key, so the view and key
                // match only when they are the same object.
                return arg0 == arg1;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based page position to the 1-based counter, for example position
                // 2 of 5 shows "3/5".
                HeadUtils.showHeadCenterText(ViewPagerActivity.this, (position + 1) + "/" + imageUrls.size());
            }
        });
        // This runs after the adapter is set, so the index must be within 0 to size-1 to land on a
        // real page.
        pager.setCurrentItem(index);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
