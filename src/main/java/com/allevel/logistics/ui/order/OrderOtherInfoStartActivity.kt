/*
 * Shows a sub-order's detail screen and lets the driver move its task one status forward. The
 * order id arrives as an Intent extra set by start. initListener reads it, fetches the detail
 * through UserApiClient and, on success, rebuilds ll_main from inflated cards. The same response
 * then feeds updateSubmitButton, which puts the next status into a ReqTaskStatusModifyVo. It also
 * wires mSubmit to a confirm dialog, a modifyTaskStatus call, a toast and finish on success.
 * Errors from the detail request go to StackTracePrinter.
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
import com.allevel.logistics.bean.ReqTaskStatusModifyVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_order_other_info.*

class OrderOtherInfoStartActivity: BaseActivity2(){
    override fun getTitleRes() = R.string.order_other_info_start
    override fun getLayoutRes() = R.layout.activity_order_other_info

    companion object {

        /**
         * A null id is still put as the extra, and initListener then stops before any request,
         * leaving ll_main empty.
         */
        fun start(ctx: Activity, id :String?) {
            ctx.startActivity(
                Intent(ctx, OrderOtherInfoStartActivity::class.java)
                .putExtra("id", id)
            )
        }
    }


    override fun initView() {
    }

    // Holds the last non-null detail response, written by setOrderResponse from the request's
    // success callback.
    private var orderResponse: MainOrderOtherResponse? = null
    fun setOrderResponse(c: MainOrderOtherResponse?) {
        orderResponse = c
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    private var orderId:String? = null
    @SuppressLint("CheckResult")
    override fun initListener() {


        // Without an id no request is made, which keeps the orderId!! below from throwing.
        if (intent.getStringExtra("id") == null) {
            return
        }
        orderId = intent.getStringExtra("id")
        // Successes go to the HttpResultSubscriber below, and errors go to StackTracePrinter,
        // which only prints them.
        UserApiClient.getApi()
            .getSubOrderDesc(orderId!!)
            .compose(RxTransformers.applyLoading(getDisposables(), this))
            .subscribe(object : HttpResultSubscriber<MainOrderOtherResponse>() {
                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                override fun onSuccess(response: MainOrderOtherResponse?) {
                    // A null body leaves the screen as it was, and mSubmit is not set up, since
                    // updateSubmitButton is only called inside this branch.
                    if (response != null) {
                        setOrderResponse(response)

                        // Clearing first means a repeated success rebuilds the cards instead of
                        // appending duplicates. Cards are added in order: carrier, one per
                        // sendGoodsVOList entry, one per receiveGoodsVOList entry, then the task
                        // card.
                        ll_main.removeAllViews()
                        val layoutInflater = LayoutInflater.from(this@OrderOtherInfoStartActivity)
                        // Inflating with a null parent drops the card root's own layout params, so
                        // ll_main's defaults apply. Inside run, this is the card, so findViewById
                        // searches only that card and addView(this) appends it.
                        layoutInflater.inflate(R.layout.item_order_other_info_cysxx, null).run {
                            findViewById<TextView>(R.id.tv_carrierCompany).text = response.carrierCompany
                            findViewById<TextView>(R.id.tv_carrierName).text = response.carrierName
                            findViewById<View>(R.id.ll_msg).setOnClickListener {
                                // carrierName is dereferenced with !! only when the row is tapped,
                                // so a null name fails at click time, not while rendering.
                                ChatActivity.launcher.start2(
                                    this@OrderOtherInfoStartActivity,
                                    Message().withUserName(response.carrierName!!),
                                    response.carrierId
                                )


                            }
                            findViewById<View>(R.id.ll_call).setOnClickListener {
                                CommonUtils.dialPhone(
                                    this@OrderOtherInfoStartActivity,
                                    response.carrierPhone
                                )
                            }

                            ll_main.addView(this)
                        }

                        // Both goods lists and taskInfoVO are dereferenced with !!, so the
                        // response must carry all three for rendering to finish. An empty list
                        // just adds no cards of that kind.
                        for (loadInfo in response.sendGoodsVOList!!) {
                            layoutInflater.inflate(R.layout.item_order_other_info_zhxx, null).run {
                                findViewById<TextView>(R.id.tv_zhxx_companyName).text = loadInfo.consignorCompany
                                findViewById<TextView>(R.id.tv_zhxx_Name).text = loadInfo.consignor
                                // Each number is shown with a unit appended, e.g. totalWeight 12.5
                                // gives "12.5kg" and totalCount 3 gives "3件".
                                findViewById<TextView>(R.id.tv_zhxx_weight).text = "${loadInfo.totalWeight}kg"
                                findViewById<TextView>(R.id.tv_zhxx_number).text = "${loadInfo.totalCount}件"
                                findViewById<TextView>(R.id.tv_zhxx_size).text = "${loadInfo.totalVolume}m³"
                                findViewById<TextView>(R.id.tv_zhxx_point).text = loadInfo.businessPoint
                                findViewById<TextView>(R.id.tv_zhxx_address).text = loadInfo.consignorAddress
                                findViewById<TextView>(R.id.tv_zhxx_time).text = loadInfo.startDateTime
                                findViewById<TextView>(R.id.tv_zhxx_remark).text = loadInfo.remark
                                // Each listener captures its own loadInfo, so every card dials its
                                // own consignor's phone.
                                findViewById<TextView>(R.id.tv_zhxx_call).setOnClickListener {
                                    CommonUtils.dialPhone(
                                        this@OrderOtherInfoStartActivity,
                                        loadInfo.consignorPhone
                                    )

                                }
                                ll_main.addView(this)
                            }
                        }

                        for (unloadInfo in response.receiveGoodsVOList!!) {
                            layoutInflater.inflate(R.layout.item_order_other_info_xhxx, null).run {
                                findViewById<TextView>(R.id.tv_xhxx_orderSubId).text = unloadInfo.orderSubNumber
                                findViewById<TextView>(R.id.tv_xhxx_orderId).text = unloadInfo.serialBn
                                findViewById<TextView>(R.id.tv_xhxx_consigneeCompany).text = unloadInfo.consigneeCompany
                                findViewById<TextView>(R.id.tv_xhxx_consignee).text = unloadInfo.consignee
                                findViewById<TextView>(R.id.tv_xhxx_receivingPoint).text = unloadInfo.receivingPoint
                                findViewById<TextView>(R.id.tv_xhxx_receivingAddress).text = unloadInfo.receivingAddress

                                findViewById<TextView>(R.id.tv_xhxx_call).setOnClickListener {

                                    CommonUtils.dialPhone(
                                        this@OrderOtherInfoStartActivity,
                                        unloadInfo.consigneePhone
                                    )
                                }
                                findViewById<TextView>(R.id.tv_xhxx_info).setOnClickListener {

                                    // Opens the goods list for this unload entry's orderSubId.
                                    OrderGoodsListActivity.start(this@OrderOtherInfoStartActivity, unloadInfo.orderSubId)

                                }
                                ll_main.addView(this)
                            }
                        }

                        layoutInflater.inflate(R.layout.item_order_other_info_rwxx, null).run {
                            findViewById<TextView>(R.id.tv_rwxx_taskNumber).text = response.taskInfoVO!!.taskNumber
                            // Prepending "" turns the count into a string for the TextView, e.g. 4
                            // becomes "4".
                            findViewById<TextView>(R.id.tv_rwxx_orderCount).text = "" + response.taskInfoVO!!.orderCount
                            findViewById<TextView>(R.id.tv_rwxx_unloadPointCount).text = "" + response.taskInfoVO!!.unloadPointCount
                            findViewById<TextView>(R.id.tv_rwxx_distributionTime).text = response.taskInfoVO!!.distributionTime
                            findViewById<TextView>(R.id.tv_rwxx_receiptTime).text = response.taskInfoVO!!.receiptTime
                            findViewById<TextView>(R.id.tv_rwxx_signInTime).text = response.taskInfoVO!!.signInTime

                            // Both time rows start hidden. Status 25 reveals ll_jdsj, 30 reveals
                            // both rows, and any other status, including null, keeps both hidden.
                            findViewById<View>(R.id.ll_jdsj).visibility = View.GONE
                            findViewById<View>(R.id.ll_qdsj).visibility = View.GONE
                            if (response.taskInfoVO!!.orderStatus != null && response.taskInfoVO!!.orderStatus == 25){
                                findViewById<View>(R.id.ll_jdsj).visibility = View.VISIBLE
                            }else if (response.taskInfoVO!!.orderStatus != null && response.taskInfoVO!!.orderStatus == 30){
                                findViewById<View>(R.id.ll_jdsj).visibility = View.VISIBLE
                                findViewById<View>(R.id.ll_qdsj).visibility = View.VISIBLE
                            }
                            ll_main.addView(this)
                        }

                        // Only taskNumber is set here; updateSubmitButton fills in orderSubStatus.
                        val submitTask = ReqTaskStatusModifyVo()
                        submitTask.taskNumber = response.taskInfoVO!!.taskNumber
                        updateSubmitButton(response.taskInfoVO!!.orderStatus, submitTask)
                    }

                }
            }, StackTracePrinter())



    }


    // Worked mapping: 20 sends 25 with dialog type 0, 25 sends 30 with type 1, and 30 sends 35
    // with type 2. Any other status, or null, leaves mSubmit's text and visibility as the layout
    // set them, orderSubStatus unset and actionType 0.
    private fun updateSubmitButton(orderStatus: Int?,  vo: ReqTaskStatusModifyVo ) {

        var actionType = 0

        // Each status advances the task to the next one and selects the confirm dialog type
        if (orderStatus != null && orderStatus == 20){
            actionType = 0
            vo.orderSubStatus = 25

            mSubmit.text = "接受任务"
            mSubmit.visibility = View.VISIBLE

        }else if (orderStatus != null && orderStatus == 25){
            actionType = 1
            vo.orderSubStatus = 30

            mSubmit.text = "确认签到"
            mSubmit.visibility = View.VISIBLE
        }else if (orderStatus != null && orderStatus == 30){
            actionType = 2
            vo.orderSubStatus = 35

            mSubmit.text = "确认装车"
            mSubmit.visibility = View.VISIBLE
        }


        // The listener is attached for every status. The vo and actionType captured here are the
        // ones used when the dialog is confirmed.
        mSubmit.setOnClickListener {
            // The status request runs only after the user confirms in the dialog of type
            // actionType.
            DialogUtils.showConfirmDialog(this, actionType){
                UserApiClient.getApi()
                    .modifyTaskStatus(vo)
                    .compose(RxTransformers.applyLoading(getDisposables(), this))
                    .subscribe(object : HttpResultSubscriber<String>(){
                        // The toast is picked from the status before the change, e.g. 25 shows the
                        // sign-in text. finish then closes the screen in every success case,
                        // including a status with no toast.
                        override fun onSuccess(data: String?) {
                            if (orderStatus != null && orderStatus == 20) {
                                ToastUtils.showText("接单成功，快去装货吧！")
                            }else if (orderStatus != null && orderStatus == 25){
                                ToastUtils.showText("签到成功，快去装车吧！")
                            }else if (orderStatus != null && orderStatus == 30){
                                ToastUtils.showText("装车成功，一路平安！")
                            }
                            finish()

                        }
                    }, object : ErrorSubscriber<Throwable>(){
                        // On failure only a toast is shown and the screen stays open, so mSubmit
                        // can be tapped again with the same vo.
                        override fun onError(e: Throwable) {
                            if (orderStatus != null && orderStatus == 20) {
                                ToastUtils.showText("接单失败！")
                            }else if (orderStatus != null && orderStatus == 25){
                                ToastUtils.showText("签到失败！")
                            }else if (orderStatus != null && orderStatus == 30){
                                ToastUtils.showText("装车失败！")
                            }
                        }
                    })
            }
        }

    }
}
