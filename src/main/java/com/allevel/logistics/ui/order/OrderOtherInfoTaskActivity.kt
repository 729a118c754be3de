/*
 * Shows the details of one sub-order task by building the page out of inflated rows in ll_main.
 * initListener fetches the data for the "id" extra and passes it to renderOrderInfo.
 * renderOrderInfo clears the container and adds rows in this order: one per receiving stop, a task
 * summary, one per sending stop, then a carrier block. onRestart runs the fetch again, so the
 * whole page is rebuilt when the user returns to it. Stops with status 35 or 40 get a confirm
 * button that goes through updateSubStatus, which asks for confirmation, posts the next status and
 * closes the page on success.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderOtherResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.bean.ReqOrderSubStatusModifyVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_order_other_info.*

class OrderOtherInfoTaskActivity : BaseActivity2() {
    companion object {
        /**
         * Puts the id under the "id" extra, which initListener reads; a null id is passed through,
         * and initListener then loads nothing.
         */
        fun start(ctx: Activity, id: String?) {
            ctx.startActivity(Intent(ctx, OrderOtherInfoTaskActivity::class.java).putExtra("id", id))
        }
    }

    // Holds the last non-null response that renderOrderInfo rendered.
    private var response: MainOrderOtherResponse? = null
    // Set from the intent each time initListener finds a non-null "id" extra.
    private var orderId: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_other_info
    }

    override fun getTitleRes(): Int {
        return R.string.order_other_info_start
    }

    override fun initView() {

    }


    // The Disposable returned by subscribe is not stored, which is why the CheckResult warning is
    // suppressed.
    @SuppressLint("CheckResult")
    override fun initListener() {
        // Without an id extra no request is made and ll_main stays empty.
        if (intent.getStringExtra("id") == null) {
            return
        }
        orderId = intent.getStringExtra("id")
        // A successful result is rendered; any error goes to ErrorHandler, which only prints the
        // stack trace, so the user sees no message.
        UserApiClient
                .api
                .getSubOrderDesc(orderId!!)
                .compose(RxTransformers.applyLoading(compositeDisposable(), this@OrderOtherInfoTaskActivity))
                .subscribe(object : HttpResultSubscriber<MainOrderOtherResponse>() {
                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onSuccess(t: MainOrderOtherResponse?) {
                        renderOrderInfo(t)
                    }
                }, ErrorHandler())
    }

    // Refetches each time the activity comes back from the stopped state, for example after
    // returning from the waybill or goods screens, so status changes appear on screen.
    override fun onRestart() {
        super.onRestart()
        initListener()
    }

    // A null response leaves the current views as they are. receiveGoodsVOList, taskInfoVO and
    // sendGoodsVOList are all asserted with !!, so a response missing any of them throws after
    // ll_main has already been cleared and partly filled.
    private fun renderOrderInfo(t: MainOrderOtherResponse?) {
        if (t == null) {
            return
        }
        this@OrderOtherInfoTaskActivity.response = t
        // Cleared first because this method runs again after every fetch triggered by onRestart;
        // without this, rows would be duplicated.
        ll_main.removeAllViews()
        val inflater: LayoutInflater = LayoutInflater.from(this@OrderOtherInfoTaskActivity)
        for (info in t.receiveGoodsVOList!!) {
            // Inflated with a null parent, so the item root's layout attributes are ignored and
            // addView applies ll_main's default params.
            val view = inflater.inflate(R.layout.item_order_other_info_xhxx, null)
            view.findViewById<TextView>(R.id.tv_xhxx_orderSubId).text = info.orderSubNumber
            view.findViewById<TextView>(R.id.tv_xhxx_orderId).text = info.serialBn
            view.findViewById<TextView>(R.id.tv_xhxx_state).text = info.orderStatusDesc
            view.findViewById<TextView>(R.id.tv_xhxx_consigneeCompany).text = info.consigneeCompany
            view.findViewById<TextView>(R.id.tv_xhxx_consignee).text = info.consignee
            view.findViewById<TextView>(R.id.tv_xhxx_receivingPoint).text = info.receivingPoint
            view.findViewById<TextView>(R.id.tv_xhxx_receivingAddress).text = info.receivingAddress
            view.findViewById<TextView>(R.id.tv_xhxx_call).setOnClickListener {
                CommonUtils.dialPhone(this@OrderOtherInfoTaskActivity, info.consigneePhone)
            }
            // 获取订单状态
            var status = info.orderStatus
            // 判断订单状态，如果是待送达或者待卸车都做显示
            if ((status != null && status == 35) || (status != null && status == 40)) {
                val reqOrderSubStatusModifyVo = ReqOrderSubStatusModifyVo()
                // 通用子订单ID
                reqOrderSubStatusModifyVo.id = info.orderSubId

                // stateId chooses the dialog variant and the toasts in updateSubStatus; the
                // initial 3 is overwritten in both branches that can be reached here.
                var stateId: Int = 3
                if (info.orderStatus == 35) {
                    stateId = 3//待送达的确认送达为3
                    // status is reused as the target status sent to the server; a new request
                    // object is built for each row and captured by that row's click lambda.
                    status = 40
                    reqOrderSubStatusModifyVo.orderSubStatus = status
                    view.findViewById<TextView>(R.id.tv_submit).text = "确认送达"
                } else if (info.orderStatus == 40) {
                    stateId = 4//待卸车的确认卸车为4
                    status = 45
                    reqOrderSubStatusModifyVo.orderSubStatus = status
                    view.findViewById<TextView>(R.id.tv_submit).text = "确认卸车"

                }
                // Only rows that pass the status check reach this line, so only they show the
                // submit bar.
                view.findViewById<View>(R.id.ll_submit).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_submit).setOnClickListener { updateSubStatus(stateId, reqOrderSubStatusModifyVo) }
            }
            // Tapping the row body opens the waybill screen for this sub-order, and tv_xhxx_info
            // opens its goods list; both are keyed by orderSubId.
            view.setOnClickListener {
                OrderOtherInfoWaybillActivity.launch(this@OrderOtherInfoTaskActivity, info.orderSubId)
            }
            view.findViewById<TextView>(R.id.tv_xhxx_info).setOnClickListener {
                OrderGoodsListActivity.start(this@OrderOtherInfoTaskActivity, info.orderSubId)
            }
            ll_main.addView(view)
        }
        // The task summary is added once, after all receiving rows. The counts are turned into
        // strings by concatenation, so a null count displays as the text null.
        run {
            val view = inflater.inflate(R.layout.item_order_other_info_rwxx, null)
            view.findViewById<TextView>(R.id.tv_rwxx_taskNumber).text = t.taskInfoVO!!.taskNumber
            view.findViewById<TextView>(R.id.tv_rwxx_orderCount).text = "" + t.taskInfoVO!!.orderCount
            view.findViewById<TextView>(R.id.tv_rwxx_unloadPointCount).text = "" + t.taskInfoVO!!.unloadPointCount
            view.findViewById<TextView>(R.id.tv_rwxx_distributionTime).text = t.taskInfoVO!!.distributionTime
            view.findViewById<TextView>(R.id.tv_rwxx_receiptTime).text = t.taskInfoVO!!.receiptTime
            view.findViewById<TextView>(R.id.tv_rwxx_signInTime).text = t.taskInfoVO!!.signInTime
            view.findViewById<TextView>(R.id.tv_rwxx_loadGoodsTime).text = t.taskInfoVO!!.loadGoodsTime

            // The three time sections are always made visible on this screen.
            view.findViewById<View>(R.id.ll_jdsj).visibility = View.VISIBLE
            view.findViewById<View>(R.id.ll_qdsj).visibility = View.VISIBLE
            view.findViewById<View>(R.id.ll_zhsj).visibility = View.VISIBLE
            ll_main.addView(view)
        }
        for (info in t.sendGoodsVOList!!) {
            // One row per sending stop; units are appended to the totals as text, so a total of
            // 12.5 shows as "12.5kg" and a null total shows as "nullkg".
            val view = inflater.inflate(R.layout.item_order_other_info_zhxx, null)
            view.findViewById<TextView>(R.id.tv_zhxx_companyName).text = info.consignorCompany
            view.findViewById<TextView>(R.id.tv_zhxx_Name).text = info.consignor
            view.findViewById<TextView>(R.id.tv_zhxx_weight).text = "${info.totalWeight}kg"
            view.findViewById<TextView>(R.id.tv_zhxx_number).text = "${info.totalCount}件"
            view.findViewById<TextView>(R.id.tv_zhxx_size).text = "${info.totalVolume}m³"
            view.findViewById<TextView>(R.id.tv_zhxx_point).text = info.businessPoint
            view.findViewById<TextView>(R.id.tv_zhxx_address).text = info.consignorAddress
            view.findViewById<TextView>(R.id.tv_zhxx_time).text = info.startDateTime
            view.findViewById<TextView>(R.id.tv_zhxx_remark).text = info.remark
            view.findViewById<TextView>(R.id.tv_zhxx_call).setOnClickListener {
                CommonUtils.dialPhone(this@OrderOtherInfoTaskActivity, info.consignorPhone)
            }
            ll_main.addView(view)
        }
        run {
            // The carrier block comes last; the message button opens a chat using the carrier's
            // name and carrierId.
            val view = inflater.inflate(R.layout.item_order_other_info_cysxx, null)
            view.findViewById<TextView>(R.id.tv_carrierCompany).text = t.carrierCompany
            view.findViewById<TextView>(R.id.tv_carrierName).text = t.carrierName
            view.findViewById<View>(R.id.ll_msg).setOnClickListener {
                // A new Message is used only to carry the carrier name into ChatActivity.start2;
                // the !! on carrierName throws at tap time if the name is null.
                var user = Message()

                ChatActivity.start2(this@OrderOtherInfoTaskActivity, user.withUserName(t.carrierName!!), t.carrierId)
            }
            view.findViewById<View>(R.id.ll_call).setOnClickListener {
                CommonUtils.dialPhone(this@OrderOtherInfoTaskActivity, t.carrierPhone)
            }
            ll_main.addView(view)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    //  显示弹框
    private fun updateSubStatus(status: Int, reqOrderSubStatusModifyVo: ReqOrderSubStatusModifyVo) {
        // The status change is sent only after the user confirms the dialog, whose variant is
        // chosen by status (3 or 4). On success the page shows a toast and finishes. On failure it
        // shows a toast and stays open, so the user can try again.
        DialogUtils.showConfirmDialog(this@OrderOtherInfoTaskActivity, status, View.OnClickListener {
//            修改子订单状态
            UserApiClient
                    .api
                    .modifySubOrderStatus(reqOrderSubStatusModifyVo)
                    .compose(RxTransformers.applyLoading(compositeDisposable(), this@OrderOtherInfoTaskActivity))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(t: String?) {
//                        判断子订单是送达还是卸车，跟对应的进行提示
                            when (status) {
                                3 -> ToastUtils.showText("送达成功，快去卸货吧！")
                                4 -> ToastUtils.showText("卸车成功！")
                            }
//            销毁当前页面，返回上个页面
                            this@OrderOtherInfoTaskActivity.finish()
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                            // The error is not logged here; the only feedback is the toast.
                            when (status) {
                                3 -> ToastUtils.showText("送达失败！")
                                4 -> ToastUtils.showText("卸车失败！")
                            }

                        }

                    })
        })
    }
}
