/*
 * Hosts five gas order lists in a ViewPager tied to a TabLayout, with one GasOrderListFragment per
 * tab. A map local to initView is shared by the adapter and TabSelectListener and records the page
 * fragment for each position. Selecting a tab uses that map to call reload on the matching page.
 * setupWithViewPager runs before the extra tab listener is added.
 */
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

class OrderTabsFragment : BaseFragment() {

    override fun initView(view: View) {
        // Filled as the pager creates or reuses pages. Only pages already created can be reloaded
        // when their tab is selected.
        val fragmentHashMap = HashMap<Int, GasOrderListFragment>()
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            object : FragmentPagerAdapter(childFragmentManager) {
                // Called only when the child fragment manager holds no fragment for this position
                // yet.
                override fun getItem(position: Int): Fragment {
                    val gasOrderListFragment = GasOrderListFragment.newInstance(position)
                    fragmentHashMap[position] = gasOrderListFragment
                    return gasOrderListFragment
                }

                // FragmentPagerAdapter returns an existing fragment it finds by tag without
                // calling getItem, for example after the view is recreated. The map is therefore
                // refreshed here too, so it does not keep an instance the pager no longer shows.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val fragment = super.instantiateItem(container, position)
                    if (fragment is GasOrderListFragment) fragmentHashMap[position] = fragment
                    return fragment
                }

                // Positions 0 to 3 have their own titles, and position 4 or any other value falls
                // through to the last title. The titles must stay in step with getCount and with
                // the status numbering in GasOrderListFragment.newInstance.
                override fun getPageTitle(position: Int): CharSequence? {
                    if (position == 0) {
                        return "全部"
                    } else if (position == 1) {
                        return "待装车"
                    } else if (position == 2) {
                        return "待卸车"
                    } else if (position == 3) {
                        return "待确认"
                    }
                    return "已完成"
                }

                override fun getCount(): Int {
                    // Fixed page count, so positions 0 to 4 map to statuses 1 to 5.
                    return 5
                }
            }
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        // Added after setupWithViewPager, so it runs alongside the listener that links tab
        // selection to the pager.
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
            TabSelectListener(fragmentHashMap)
        )

    }

    override fun initData() {}

    override fun initListener() {}

    class TabSelectListener(private val fragmentHashMap: HashMap<Int, GasOrderListFragment>) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        /**
         * Reloads the list of the selected tab. A page not yet created, or whose view the pager has
         * let go, is skipped; it loads when it is shown.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab ends the method without any action.
            val position = tab?.position ?: return
            if (fragmentHashMap.containsKey(position)) {
                fragmentHashMap[position]?.takeIf { it.view != null }?.reload()
            }
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_gas
    }

    companion object {

        /**
         * The arguments are an empty Bundle, and nothing in this class reads them.
         */
        fun newInstance(): OrderTabsFragment {
            val args = Bundle()

            val fragment = OrderTabsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
