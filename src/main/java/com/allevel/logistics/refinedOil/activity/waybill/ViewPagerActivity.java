/*
 * Swipeable full-screen viewer for the image URLs passed as "imgList", opening at the "index"
 * extra. A PagerAdapter builds a zoomable PhotoView for each page and removes it when the pager
 * discards that page. A page-change listener keeps the title in "current/total" form. All setup
 * happens in initView; initData and bindListeners do nothing.
 */
package com.allevel.logistics.refinedOil.activity.waybill;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.base.BaseActivity2;
import com.allevel.logistics.refinedOil.util.ImageUtil;
import com.allevel.logistics.refinedOil.util.ViewHelper;

import java.util.ArrayList;

public class ViewPagerActivity extends BaseActivity2 {

    private ViewPager pager;
    ArrayList<String> imageUrls;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_view_pager);

        setTitleBarEnabled(true);

        ViewHelper.showLeftBack(this);

        // The caller must supply imgList, since its size is used for the title and for the page
        // count.
        imageUrls = getIntent().getStringArrayListExtra("imgList");

        int index = getIntent().getIntExtra("index", 0);

        // Set here as well because selecting page 0 at the end does not change the selection, so
        // onPageSelected may not run for it; index 1 of three images gives "2/3".
        ViewHelper.setActivityTitle(this, (index + 1) + "/" + imageUrls.size());

        pager = findViewById(R.id.pager);
        // Puts a 15dp gap between pages, converted to pixels; at density 3 that is 45px.
        pager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new view, which is added to the container and returned as the
                // page key; isViewFromObject matches that key by identity.
                PhotoView pv = new PhotoView(ViewPagerActivity.this);
                pv.enable();
                pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageUtil.displayImage3(imageUrls.get(position), pv);
                container.addView(pv);
                return pv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                ViewHelper.setActivityTitle(ViewPagerActivity.this, (position + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Called after the listener is registered, so opening at a non-zero index updates the
        // title through onPageSelected.
        pager.setCurrentItem(index);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {

    }
}
