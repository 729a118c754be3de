package com.allevel.logistics.ui.order

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment

/**
 * Hosts two ScrambleOrderListFragment pages: 0 is "进行中" and 1 is "已完成".
 */
class ProgressOrdersTabFragment : BaseFragment() {

    override fun initData() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_oils
    }

    override fun initView(view: View) {

        // Filled as the pager creates or reuses pages. A tab whose page has not been built yet has
        // no entry and is not refreshed.
        val fragments: MutableMap<Int, ScrambleOrderListFragment> = HashMap()
        view.findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager){
            override fun getItem(position: Int): Fragment {

                // The page position becomes the list's status filter, so position 1 requests
                // status 10.
                return ScrambleOrderListFragment.newInstance(position).apply {
                    fragments.put(position,this)
                }
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                if (fragment is ScrambleOrderListFragment) fragments[position] = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if(position==0) "进行中" else "已完成"
            }

            override fun getCount(): Int {
                // Must stay at 2 to match the titles and the position-to-status mapping.
                return 2
            }
        }

        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<ViewPager>(R.id.viewPager))

        // Added after setupWithViewPager so the tabs already exist.
        view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(ProgressTabSelectedListener(fragments))
    }

    override fun initListener() {


    }

    companion object {
        fun newInstance(): ProgressOrdersTabFragment {
            return ProgressOrdersTabFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
