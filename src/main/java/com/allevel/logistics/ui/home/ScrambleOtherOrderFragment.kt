/*
 * Shows a paged, pull-to-refresh list of "other" orders (requested with orderSubStatus 0), where
 * each row summarises a task. initView builds a RefreshListHelper with a listener that binds rows,
 * opens the task screen on tap and calls loadOrders for more pages. loadOrders requests page
 * rec.page and passes the content to rec. onResume resets rec, and initListener performs the first
 * load.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ReqOtherVo
import com.allevel.logistics.bean.ResScrambleOtherOrderResponse
import com.allevel.logistics.bean.ScrambleOtherOrdersVO
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.order.OrderOtherInfoStartActivity
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers

class ScrambleOtherOrderFragment : BaseFragment() {

    companion object {
        fun newInstance() = ScrambleOtherOrderFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Paging helper for this list; it is only usable after initView assigns it.
     */
    private lateinit var rec: RefreshListHelper<ScrambleOtherOrdersVO>

    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    override fun initView(view: View) {
        rec = RefreshListHelper(
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.swipeRefreshLayout), R.layout.item_order_other
        )
        rec.setListener(
            object : RefreshListHelper.PageLoadListener<ScrambleOtherOrdersVO> {
                // Opens the task screen keyed by taskNumber. activity!! throws if the fragment is
                // detached.
                override fun onItemClick(position: Int, item: ScrambleOtherOrdersVO) {
                    OrderOtherInfoStartActivity.start(activity!!, item.taskNumber)
                }

                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN) override fun onItemBind(
                    helper: BaseViewHolder,
                    item: ScrambleOtherOrdersVO
                ) {
                    helper.setText(R.id.tv_consignorAddress,item.sendBusinessPoint)
                    helper.setText(R.id.tv_consigneeAddress,item.receiveBusinessPoint)
                    // The count is followed by the word for orders, so 3 shows as "3个订单". Goods
                    // count gets a "数量:" prefix.
                    helper.setText(R.id.tv_order_num,item.orderAmount.toString()+"个订单")
                    helper.setText(R.id.tv_order_weight,"数量:${item.goodsCount}")
                    helper.setText(R.id.tv_sendCompanyName,item.sendCompanyName)
                    // Creation time followed by the word for published, such as "<time> 发布".
                    helper.setText(R.id.tv_gmtCreate,item.gmtCreate + " 发布")
                }

                override fun onLoadMore() {
                    loadOrders()
                }
            })
    }

    /**
     * Resets the helper on every return to the screen.
     */
    override fun onResume() {
        super.onResume()
        rec.reset()
    }

    override fun initListener() {
        loadOrders()
    }

    /**
     * Builds the request from rec.page and the shared page size. The refresh transformer drives
     * the swipe layout and registers with disposables.
     */
    @SuppressLint("CheckResult") private fun loadOrders() {
        val reqVo = ReqOtherVo()
        reqVo.pageIndex = rec.page
        reqVo.pageSize = AppConstants.pageSize
        // Fixed sub-status 0 selects the orders this tab lists.
        reqVo.orderSubStatus = 0
        UserApiClient.holder.api.getScrambleOtherOrders(reqVo).compose(
            RxTransformers.applyRefresh(
                disposables,
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            )
        ).subscribe(object : HttpResultSubscriber<ResScrambleOtherOrderResponse>() {

            override fun onSuccess(response: ResScrambleOtherOrderResponse?) {
                // A null response passes null content on to rec.
                rec.setData(response?.content)
            }
        }, object : com.allevel.logistics.http.ErrorSubscriber<Throwable>() {
            // Prints the error and calls finishLoading so the helper stops waiting after a failed
            // page.
            override fun onError(error: Throwable) {
                error.printStackTrace()
                rec.finishLoading()
            }
        })
    }

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
