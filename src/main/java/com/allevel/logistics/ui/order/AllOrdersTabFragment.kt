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
 * Hosts four OtherOrdersFragment pages, each created with its own position.
 */
class AllOrdersTabFragment : BaseFragment() {

    override fun initData() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_oils
    }

    override fun initView(view: View) {

        // Filled as pages are created or reused. Positions not yet built are missing, so selecting
        // them refreshes nothing.
        val fragments: MutableMap<Int, OtherOrdersFragment> = HashMap()
        view.findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentPagerAdapter(childFragmentManager){
            override fun getItem(position: Int): Fragment {

                // The position 0 to 3 is handed to OtherOrdersFragment as its only argument.
                return OtherOrdersFragment.newInstance(position).apply {
                    fragments.put(position,this)
                }
            }
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                if (fragment is OtherOrdersFragment) fragments[position] = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // else catches position 3. Raising getCount would also title every later page
                // "已完成".
                return when(position){
                    0 -> "全部"
                    1 -> "待装车"
                    2 -> "运输中"
                    else -> "已完成"
                }

            }



            override fun getCount(): Int {
                // Must match the four titles above.
                return 4
            }
        }

        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<ViewPager>(R.id.viewPager))


        view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(AllOrdersTabSelectedListener(fragments))
    }

    override fun initListener() {


    }

    companion object {
        fun newInstance(): AllOrdersTabFragment {
            return AllOrdersTabFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
