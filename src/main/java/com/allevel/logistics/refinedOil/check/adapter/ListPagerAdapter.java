/*
 * Pages a fixed list of ListViews, using each ListView itself as its page object.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter{
    private List<ListView> pages;
    private String[] titles;

    public ListPagerAdapter(List<ListView> pages,String[] titles){
        this.pages = pages;
        this.titles = titles;
    }
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The ListView is both added and returned as the page key, which is why isViewFromObject
        // compares by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around: with three titles, page 4 shows titles[1]. An empty titles array
        // makes the modulo throw.
        return titles[position % titles.length];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
