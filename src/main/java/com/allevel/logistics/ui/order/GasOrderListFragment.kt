/*
 * Shows one paged list of gas orders filtered by a status taken from the fragment's arguments.
 * loadGasOrders builds a request from the helper's current page and the fixed page size, then
 * passes the response content to the RefreshListHelper. The helper also calls back here to bind
 * rows, handle taps and load more. A first load runs from initListener, while onResume and reload
 * call rec.reset.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.GasOrdersVO
import com.allevel.logistics.bean.ReqGasOrderVo
import com.allevel.logistics.bean.ResGasOrderResponse
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ViewUtils

class GasOrderListFragment : BaseFragment() {

    /**
     * Set in initView, so loading, reload or onResume would throw if any of them ran before that.
     */
    private lateinit var rec: RefreshListHelper<GasOrdersVO>

    override fun initView(view: View) {
        rec = RefreshListHelper(
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout), R.layout.item_order_gas
        )

        rec.setListener(object : RefreshListHelper.PageLoadListener<GasOrdersVO> {
            override fun onItemClick(
                position: Int,
                item: GasOrdersVO
            ) {
                // The row's order id is passed to the detail screen, and activity!! throws if the
                // fragment is no longer attached when a row is tapped.
                GasInfoWaybillActivity.start(activity!!, item.id)
            }

            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: GasOrdersVO) {
                ViewUtils.setText(helper, R.id.tv_gmtCreate, item.gmtCreate)
                ViewUtils.setText(helper, R.id.tv_state, item.statusDesc)
                // A missing distance shows as a bare 0 with no unit, while 12.5 shows as 12.5km.
                ViewUtils.setText(
                    helper,
                    R.id.tv_distance,
                    if (item.distance === null) "0" else (item.distance.toString() + "km")
                )
                ViewUtils.setText(helper, R.id.tv_sendPoint, item.sendPoint)
                ViewUtils.setText(helper, R.id.tv_receivedPoint, item.receivedPoint)
                ViewUtils.setText(helper, R.id.tv_goodsName, item.goodsName)
                // The weight goes through formatWeight before the fixed unit suffix is appended.
                ViewUtils.setText(
                    helper,
                    R.id.tv_goodsWeight,
                    ViewUtils.formatWeight(item.goodsWeight) + "吨"
                )

                // The color is chosen by an exact match on the status text, so any other status,
                // null included, gets the second color.
                if ("已完成" == item.statusDesc) {
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#3BC61B"))
                } else {
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#F9881A"))
                }
            }

            // Load-more uses the same request path, and the page sent is whatever rec.page holds
            // at that moment.
            override fun onLoadMore() {
                loadGasOrders()
            }

        })
    }

    override fun initData() {}

    override fun initListener() {
        // Runs the first page request once the listeners are set up.
        loadGasOrders()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    fun reload() {
        rec.reset()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the fragment, so the list is reset whenever it becomes visible,
        // not only when its tab is selected.
        rec.reset()
    }

    @SuppressLint("CheckResult")
    private fun loadGasOrders() {

        val vo = ReqGasOrderVo()
        vo.pageIndex = rec.page
        vo.pageSize = AppConstants.pageSize
        // If arguments is null the status falls back to 1, but a Bundle without the key would make
        // getInt return 0. newInstance always stores the key.
        vo.status = arguments?.getInt("status") ?: 1
        UserApiClient.getHolder().gasOrders(vo)
            .compose(RxTransformers.applyRefresh(disposables, requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)))
            .subscribe(object : HttpResultSubscriber<ResGasOrderResponse>() {
                override fun onSuccess(response: ResGasOrderResponse?) {
                    // A null response passes null content on to setData.
                    rec.setData(response?.content)
                }
            }, object : ErrorSubscriber<Throwable>() {
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    // Lets the helper leave its loading state even though no data arrived.
                    rec.finishLoading()
                }
            })

    }

    companion object {

        fun newInstance(position: Int): GasOrderListFragment {
            val args = Bundle()
            // The status is the tab position plus one, so position 0 gives status 1 and position 4
            // gives status 5.
            args.putInt("status", position + 1)
            val fragment = GasOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
