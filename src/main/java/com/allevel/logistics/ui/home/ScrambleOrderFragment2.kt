/*
 * Shows a paged, pull-to-refresh list of orders open for taking (requested with status 3) and lets
 * the user take one. initView wraps the recycler and swipe layout in a RefreshListHelper whose
 * listener binds each row, opens a detail screen on tap and calls loadOrders when more is needed.
 * loadOrders asks the server for page rec.page and passes the content back to rec. grabOrder sends
 * takeOrder for one order id and resets rec on success. onResume resets rec, and initListener
 * triggers the first load.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.bean.ReqVo
import com.allevel.logistics.bean.ResScrambleOderResponse
import com.allevel.logistics.bean.ScrambleOrdersVO
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RefreshListHelper
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import org.jetbrains.anko.imageResource

class ScrambleOrderFragment2 : BaseFragment() {

    companion object {
        fun newInstance() = ScrambleOrderFragment2().apply {
            arguments = Bundle()
        }
    }

    /**
     * Holds the list's paging state and adapter; assigned in initView, so using it from any other
     * member before then throws.
     */
    private lateinit var rec: RefreshListHelper<ScrambleOrdersVO>

    override fun getLayoutRes(): Int {
        return R.layout.fragment_list
    }

    /**
     * Finds its views through requireView() rather than the view parameter, so it only works once
     * the fragment view exists.
     */
    override fun initView(view: View) {
        rec = RefreshListHelper(
            requireView().findViewById(R.id.recyclerView),
            requireView().findViewById(R.id.swipeRefreshLayout),
            R.layout.item_order_grab_0828
        )
        rec.setListener(object : RefreshListHelper.PageLoadListener<ScrambleOrdersVO> {
            @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onItemBind(helper: BaseViewHolder, item: ScrambleOrdersVO) {
                helper.setText(R.id.tvTime,item.gmtCreate)
                helper.setText(R.id.tvAddressSend,item.consignorAddress+ CommonUtils.nullToEmpty(item.consignorAdditionalAddress))
                // alterStatus 1: the order is being changed and cannot be taken yet
                if (item.alterStatus != 1){
                    helper.setVisible(R.id.tvIsChanging,false)
                    helper.getView<TextView>(R.id.tvGrabOrder).apply{
                        background = (resources.getDrawable(R.drawable.sbg_ctrl_btn))
                    }
                    helper.getView<TextView>(R.id.tvGrabOrder).apply{
                        setTextColor(Color.WHITE)
                    }
                }else{
                    helper.setVisible(R.id.tvIsChanging,true)
                    helper.getView<TextView>(R.id.tvGrabOrder).apply{
                        background = (resources.getDrawable(R.drawable.bg_btn_disable))
                    }
                    helper.getView<TextView>(R.id.tvGrabOrder).apply{
                        setTextColor(Color.WHITE)
                    }
                }

                val LlMain = helper.getView<LinearLayout>(R.id.ll_main)
                LlMain.apply {
                    // Rows are recycled, so the old receive-address views are cleared first.
                    // Without this, each rebind would add another copy of the addresses.
                    removeAllViews()
                    // A missing or empty subOrderAddressVOS leaves the container empty.
                    for (ScrambleOrdersVo in item.subOrderAddressVOS.orEmpty()) {
                        val inflate =
                            LayoutInflater.from(context).inflate(R.layout.item_order_xh, null) as View
                        inflate.findViewById<ImageView>(R.id.ivImg).imageResource = R.drawable.icon_receive
                        val textView = inflate.findViewById<TextView>(R.id.tvReceiveAddress)
                        // Each address is the consignee address followed by the additional
                        // address. A null additional part adds nothing.
                        textView.text = ScrambleOrdersVo.consigneeAddress +
                                CommonUtils.nullToEmpty(ScrambleOrdersVo.consigneeAdditionalAddress)
                        addView(inflate)
                    }
                }
                helper.getView<TextView>(R.id.tvGrabOrder).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // alterStatus is read again at click time from the bound item. A null id
                        // makes the tap do nothing. For a changing order, the user sees a toast
                        // saying it cannot be taken yet, and loadOrders runs again for the current
                        // rec.page.
                        if (item.alterStatus != 1){
                            item.id?.let { grabOrder(it) }
                        }else{
                            ToastUtils.instance.showCentered("该订单正在变更中暂时无法接单，请等待变更完成后再次进行尝试")
                            initListener()
                        }
                    }

                })
                // Shown only when distance is non-null. For example, 3.5 is shown as "3.5KM".
                if (item.distance != null){
                    helper.setVisible(R.id.tvDistance,true)
                    helper.setText(R.id.tvDistance,item.distance.toString()+"KM")
                }else{
                    helper.setVisible(R.id.tvDistance,false)
                }
                // A null goods name shows as empty text. A null weight leaves only the unit, and
                // 12 becomes "12吨".
                helper.setText(R.id.tvGoodsName, item.generateGoodsName() ?: "")
                helper.setText(R.id.tvGoodsWeight, "${item.goodsWeight ?: ""}吨")
            }

            override fun onItemClick(position: Int, item: ScrambleOrdersVO) {
                // orderType 2 opens the multi-order detail screen, and any other value opens the
                // single one. Both pass subOrderNumber and id, and activity!! throws if the
                // fragment is detached.
                if (item.orderType != 2){
                    GrabOrderDetailActivity.start(activity!!, item.subOrderNumber, item.id)
                }else{
                    GrabOrderDetailMultiActivity.start(activity!!, item.subOrderNumber, item.id)
                }
            }

            override fun onLoadMore() {
                loadOrders()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        rec.reset()
    }

    override fun initListener() {
        loadOrders()
    }

    /**
     * applyLoading ties the request to the activity and to disposables. A successful take shows a
     * success toast and resets rec. Failures go to ScrambleOrderErrorConsumer.
     */
    @SuppressLint("CheckResult")
    private fun grabOrder(id: String) {
        UserApiClient.holder
            .api
            .takeOrder(id)
            .compose(RxTransformers.applyLoading(disposables, activity!!))
            .subscribe(object : HttpResultSubscriber<String>() {

                override fun onSuccess(success: String?) {
                    ToastUtils.instance.showText("接单成功！")
                    rec.reset()
                }
            }, ScrambleOrderErrorConsumer())
    }

    override fun initData() {
    }

    /**
     * Errors from taking an order are only printed. No message reaches the user.
     */
    class ScrambleOrderErrorConsumer : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * The page number comes from rec.page, so paging state lives in the helper.
     */
    @SuppressLint("CheckResult")
    private fun loadOrders() {
        val reqVo = ReqVo()
        reqVo.pageIndex = rec.page
        reqVo.pageSize = AppConstants.pageSize
        // Status 3 is the fixed filter for the orders this list shows.
        reqVo.status = 3
        UserApiClient.holder
            .api.getScrambleOrders(
                reqVo
            )
            .compose(
                RxTransformers.applyRefresh(disposables,
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                )
            )
            .subscribe(object : HttpResultSubscriber<ResScrambleOderResponse>() {

                override fun onSuccess(response: ResScrambleOderResponse?) {
                    // A null response passes null content to rec.
                    rec.setData(response?.content)
                }

            }, object : ErrorSubscriber<Throwable>() {
                // Prints the error and calls finishLoading so the helper leaves its loading state
                // after a failed page.
                override fun onError(error: Throwable) {
                    error.printStackTrace()
                    rec.finishLoading()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
