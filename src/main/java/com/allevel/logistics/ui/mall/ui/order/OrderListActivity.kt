/*
 * Shows the user's orders on five tabbed pages, each an OrderListFragment built for its page
 * position, and opens on the page named by the "pageIndex" extra. A receiver registered for the
 * refresh-order action reloads the list on the page that is currently shown. onDestroy unregisters
 * that receiver. start builds the launching intent that carries the page index.
 */
package com.allevel.logistics.ui.mall.ui.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import kotlinx.android.synthetic.main.m_activity_order_list.*

class OrderListActivity : BaseActivity2() {

    // Null until registerBroadcast creates it. The null check there keeps a second receiver from
    // being registered, and onDestroy resets it to null after unregistering.
    private var receiver: OrderReceiver? = null

    override fun getTitleRes(): Int {
        return R.string.mMyOrder
    }

    override fun showBackButton(): Boolean {
        return true
    }

    override fun registerBroadcast() {
        if (receiver == null) {
            receiver = OrderReceiver()
            val filter = IntentFilter()
            // SYSTEM_HIGH_PRIORITY places this receiver ahead of lower-priority receivers when the
            // action is sent as an ordered broadcast.
            filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
            filter.addAction(AppConstants.refreshOrderAction)
            registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.m_activity_order_list
    }

    override fun setupViews() {
        // Defaults to 0, the first tab, when the extra is absent.
        val pageIndex = intent.getIntExtra("pageIndex", 0)

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // Caches one fragment per page so getItem returns the same instance each time.
            private val fragments = HashMap<Int, Fragment>()

            override fun getItem(position: Int): Fragment {
                if (fragments.containsKey(position)) {
                    return fragments[position]!!
                } else {
                    // The position doubles as the fragment's page index, so page 2 gets
                    // newInstance(2).
                    val fragment = OrderListFragment.newInstance(position)
                    fragments[position] = fragment
                    return fragment
                }
            }

            // Must stay in step with getPageTitle, which has titles only for positions 0 to 4. Any
            // other position gets an empty title.
            override fun getCount(): Int = 5

            override fun getPageTitle(position: Int): CharSequence? {
                var title = ""
                when (position) {
                    0 -> title = "全部"
                    1 -> title = "待付款"
                    2 -> title = "待发货"
                    3 -> title = "待收货"
                    4 -> title = "待评价"
                }
                return title
            }
        }
        jsTabLayout.setupWithViewPager(viewPager)
        // Set after the tabs are linked to the pager, so the tab strip also shows the chosen page
        // as selected.
        viewPager.currentItem = pageIndex
    }

    @SuppressLint("CheckResult")
    override fun loadData() {

    }

    inner class OrderReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Only the current page is reloaded. Other cached fragments are not refreshed by this
            // broadcast.
            val adapter = viewPager.adapter!! as FragmentPagerAdapter
            // instantiateItem hands back the fragment already attached for the current page, so
            // the visible list reloads.
            val fragment = adapter.instantiateItem(viewPager, viewPager.currentItem) as OrderListFragment
            fragment.loadOrders()
        }

    }

    companion object {
        /**
         * pageIndex picks the starting tab. For example, 1 opens the second tab.
         */
        fun start(ctx: Context, pageIndex: Int) {
            ctx.startActivity(Intent(ctx, OrderListActivity::class.java)
                    .putExtra("pageIndex", pageIndex))
        }
    }
}
