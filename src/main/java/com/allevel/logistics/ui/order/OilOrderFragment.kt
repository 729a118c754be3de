/*
 * Hosts two ChemOrderListFragment pages in a ViewPager tied to a TabLayout, so that selecting a
 * tab refreshes that page's list. The adapter writes each page it creates or restores into a
 * position-keyed map, and OilTabSelectedListener only reads that map.
 */
package com.allevel.logistics.ui.order

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.ViewGroup
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_order_oils.*

class OilOrderFragment : BaseFragment() {

    companion object Factory {

        /**
         * Attaches an empty Bundle, so arguments is non-null but holds no keys.
         */
        fun newInstance(): OilOrderFragment {
            val fragment = OilOrderFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_oils
    }

    override fun initView(view: View) {
        // 已创建的页面，按位置索引，供切换 tab 时刷新
        var fragments: MutableMap<Int, ChemOrderListFragment> = HashMap()
        // Pages are recorded as the adapter instantiates or reuses them, so the map fills lazily. The tab
        // listener reads this same map by reference and sees pages created later.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            // FragmentPagerAdapter calls getItem only when childFragmentManager holds no fragment
            // for this position. The new page is recorded here, and the position is passed to
            // newInstance.
            override fun getItem(position: Int): Fragment {
                val fragment = ChemOrderListFragment.newInstance(position)
                fragments[position] = fragment
                return fragment
            }

            // After the fragment is recreated, super returns the page that the FragmentManager
            // restored, without calling getItem. This override is what puts restored pages into
            // the map; otherwise tab selection would find nothing to refresh.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                if (fragment is ChemOrderListFragment) fragments[position] = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Position 0 gets the first title, and every other position (only 1, since
                // getCount is 2) gets the second.
                return if (position == 0) "进行中" else "已完成"
            }

            override fun getCount(): Int {
                return 2
            }
        }
        // setupWithViewPager builds the tabs from getCount and getPageTitle, so it must run after
        // the adapter is set.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(OilTabSelectedListener(fragments))
    }
    override fun initData() {
    }

    override fun initListener() {
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
