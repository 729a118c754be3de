/*
 * Builds the mall "mine" tab. It fills the name and head photo from RegistrationManager.regInfo
 * and wires each order, repair, after-sale and address row to its screen. It then runs two
 * independent server requests, one for the integral total and one for per-status order counts
 * shown as badges. Each request has its own error handler that only prints the stack trace, so a
 * failure leaves that part of the screen unchanged.
 */
package com.allevel.logistics.ui.mall.ui.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.IntegralPersonalRespVO
import com.allevel.logistics.ui.mall.bean.IntegralPersonalVO
import com.allevel.logistics.ui.mall.bean.OrderCount
import com.allevel.logistics.ui.mall.ui.address.AddressListActivity
import com.allevel.logistics.ui.mall.ui.order.OrderListActivity
import com.allevel.logistics.ui.mall.ui.order.OrderSaleInfoActivity
import com.allevel.logistics.ui.mall.ui.repair.order.RepairOrderListActivity
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import kotlinx.android.synthetic.main.m_fragment_me.*

class MineFragment : BaseFragment() {
    companion object {
        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            // The Bundle is empty, and nothing in this fragment reads its arguments.
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.m_fragment_me
    }

    override fun initView(view: View) {
        // When regInfo is null, the name and photo keep their layout defaults. The photo is loaded
        // only when its URL is non-null.
        val info = RegistrationManager.regInfo
        if (info != null) {
            tvName.text = info.userName
            val picUrl = info.driverPhotoUrl
            Logger.info("head:$picUrl")
            if (picUrl != null) {
                Logger.info("headimg:$picUrl")
                // activity!! throws if the fragment is not attached when this runs; the same holds
                // for every click handler below.
                ImageLoader2.load(activity!!, picUrl, ivHead)
            }
        }
    }

    override fun initData() {
        //全部订单
        tvOrderAll.setOnClickListener {
            // The int chooses the list's starting filter: 0 shows all orders, and 1 to 4 match the
            // status rows below (pending payment, to ship, to receive, to review).
            OrderListActivity.start(activity!!, 0)
        }
        //全部保养订单
        tvOrderAllRepair.setOnClickListener {
            RepairOrderListActivity.start(activity!!, 0)
        }
        //待付款
        ll_dfk.setOnClickListener {
            OrderListActivity.start(activity!!, 1)
        }
        //待发货
        ll_dfh.setOnClickListener {
            OrderListActivity.start(activity!!, 2)
        }
        //待收货
        ll_dsh.setOnClickListener {
            OrderListActivity.start(activity!!, 3)
        }
        //待评价
        ll_dpj.setOnClickListener {
            OrderListActivity.start(activity!!, 4)
        }
        //后退换货
        ll_tk.setOnClickListener {
            OrderSaleInfoActivity.start(activity!!)
        }
        //收货地址
        ll_address.setOnClickListener {
            AddressListActivity.start(activity!!)
        }
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // The integral request is sent with a freshly constructed IntegralPersonalVO whose fields
        // are never set.
        val voz = IntegralPersonalVO()
        val personalVO = ApiClient.getApiMall().getIntegralPersonal(voz)
        personalVO.compose(RxTransformers.applyLoading(disposables, activity!!))
                .subscribe(object : HttpResultSubscriber<IntegralPersonalRespVO?>() {
                    override fun onSuccess(data: IntegralPersonalRespVO?) {
                        if (data != null) {
                            // A null response leaves the previous integral text in place.
                            tvIntegral.text = "积分：" + data.integrals
                        }
                    }
                }, IntegralErrorHandler())
        //订单数
        val orderCount = ApiClient.getApiMall().getOrderCount()
        orderCount.compose(RxTransformers.applyLoading(disposables, activity!!))
                .subscribe(object : HttpResultSubscriber<OrderCount?>() {
                    override fun onSuccess(data: OrderCount?) {
                        // All four badges are hidden first, so a status whose count has dropped to
                        // zero does not keep an old number. For example, waitPay = 3 shows "3" on
                        // tv_msg1, while waitPay = 0 leaves it hidden.
                        tv_msg1.visibility = View.GONE
                        tv_msg2.visibility = View.GONE
                        tv_msg3.visibility = View.GONE
                        tv_msg4.visibility = View.GONE
                        if (data != null) {
                            // Each count is asserted with !!, so the response must carry all four
                            // fields; a null one throws inside onSuccess after the badges have
                            // already been hidden.
                            if (data.waitPay!! > 0) {
                                tv_msg1.text = data.waitPay.toString()
                                tv_msg1.visibility = View.VISIBLE
                            }
                            if (data.toDeliver!! > 0) {
                                tv_msg2.text = data.toDeliver.toString()
                                tv_msg2.visibility = View.VISIBLE
                            }
                            if (data.hadDeliver!! > 0) {
                                tv_msg3.text = data.hadDeliver.toString()
                                tv_msg3.visibility = View.VISIBLE
                            }
                            if (data.waitComment!! > 0) {
                                tv_msg4.text = data.waitComment.toString()
                                tv_msg4.visibility = View.VISIBLE
                            }
                        }
                    }
                }, OrderCountErrorHandler())
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
