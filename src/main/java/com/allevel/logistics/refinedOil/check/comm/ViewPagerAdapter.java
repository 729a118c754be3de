/*
 * Supplies a fixed array of ImageViews to a ViewPager, one page per image. A page's view is added
 * when the page is instantiated and removed when it is destroyed, and the view itself serves as
 * the page key.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewPagerAdapter extends PagerAdapter {
    //界面列表
    private ImageView[] mImageViews ;
    public ViewPagerAdapter(ImageView[] pageViews) {
        super();
        mImageViews = pageViews ;
    }
    @Override
    public int getCount() {
        // The page count equals the array length, so positions run from 0 to length-1 and the
        // modulo in the item methods maps each one to itself; with 3 images, position 2 uses index
        // 2.
        return mImageViews.length;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same ImageView it added.
        return view == (object);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(mImageViews[position % mImageViews.length]);
    }
    /**
     * 载入图片进去，用当前的position 除以 图片数组长度取余数是关键
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager)container).addView(mImageViews[position % mImageViews.length], 0);
        return mImageViews[position % mImageViews.length];
    }
}
