package com.allevel.logistics.ui.order

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.allevel.logistics.App
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ResourceInfo
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.home.EmptyFragment
import com.allevel.logistics.ui.msg.MessageHomeActivity
import com.allevel.logistics.utils.PrefsUtils
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.widget.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class OrderCenterFragment : BaseFragment() {

    private val resourceList: MutableList<ResourceInfo> = mutableListOf()

    companion object {
        fun newInstance(): OrderCenterFragment {
            return OrderCenterFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_orders

    override fun initView(view: View) {
        setupTopBar(view)
        if (RegistrationManager.resources.isNullOrEmpty()) {
            this.view!!.findViewById<TextView>(R.id.tvTitle).text = "运单中心"
            this.view!!.findViewById<MagicIndicator>(R.id.magic_indicator).visibility = View.GONE
            this.view!!.findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
        } else {
            if (RegistrationManager.resources!!.size == 1) {
                this.view!!.findViewById<TextView>(R.id.tvTitle).text = "运单中心"
                this.view!!.findViewById<MagicIndicator>(R.id.magic_indicator).visibility = View.GONE
            }
            resourceList.addAll(RegistrationManager.resources!!)
            setupTabs()
            setupPager()
        }
    }

    private fun setupTopBar(view: View) {
        view.findViewById<ImageView>(R.id.ivRight).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                MessageHomeActivity.start(activity!!)
            }
        }
        setupTabs()
    }

    private fun setupTabs() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = resourceList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.text = resourceList[index].name
                titleView.textSize = 18f
                titleView.normalColor = -0x1
                titleView.selectedColor = -0x1
                titleView.setOnClickListener {
                    view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = 2
                    lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(Color.parseColor("#FFFFFF"))
                }
            }
        }
        view!!.findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        ViewPagerHelper.bind(view?.findViewById(R.id.magic_indicator), view?.findViewById(R.id.viewPager))
    }

    private fun setupPager() {
        val pager = view!!.findViewById<ViewPager>(R.id.viewPager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // 按中心标识选择对应面板，未知标识显示空面板
                return when (resourceList[position].resource) {
                    "NON_OIL" -> AllOrdersTabFragment.newInstance()
                    "OIL"     -> ProgressOrdersTabFragment.newInstance()
                    "KL"      -> OrderTabsFragment.newInstance()
                    "CHEMICALS" -> OilOrderFragment.newInstance()
                    else      -> EmptyFragment.newInstance()
                }
            }

            override fun getCount(): Int = resourceList.size
        }
    }

    fun getResourceList(): List<ResourceInfo> = resourceList

    override fun initListener() {

    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        UserApiClient.getInstance().queryNoReadOrderCenterCount()
            .compose(RxTransformers.applyLoading(disposables, activity!!))
            .subscribe(object : HttpResultSubscriber<Int?>() {
                override fun onSuccess(response: Int?) {
                    if (response != null) {
                        updateUnreadBadge(response)
                    }
                }
            }, OrderCenterSilentErrorHandler())
    }

    fun updateUnreadBadge(count: Int) {
        if (count > 0) {
            view!!.findViewById<View>(R.id.tv_unread_msg).visibility = View.VISIBLE
            PrefsUtils.getInstance(App.getInstance()).put("HAS_SYS_MSG", "true")
        } else {
            view!!.findViewById<View>(R.id.tv_unread_msg).visibility = View.GONE
            PrefsUtils.getInstance(App.getInstance()).put("HAS_SYS_MSG", "false")
        }
    }
}
