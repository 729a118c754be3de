/*
 * Shows the details of one sub-order and lets the user move it to its next status. The id arrives
 * as an intent extra set by launch. initListener reads it, fetches the details through
 * UserApiClient and hands the result to renderOrder. renderOrder fills ll_main with one block per
 * receiving entry, then a waybill block, one block per sending entry and a carrier block. While
 * building the receiving blocks it calls setupSubmitButton, and a press on mSubmit goes through
 * submitSubStatus, which asks for confirmation, sends the new sub-order status and closes the
 * screen on success.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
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

class OrderOtherInfoWaybillActivity :BaseActivity2(){
    companion object {
        /**
         * Stores the id under the key "id", the same key initListener reads. A null id is passed
         * along and makes initListener stop before any request.
         */
        fun launch(ctx: Activity,id:String?){
            ctx.startActivity(Intent(ctx,OrderOtherInfoWaybillActivity::class.java).putExtra("id",id))
        }
    }
    // Holds the last response handed to renderOrder and is set only when that response is
    // non-null.
    private var orderResponse:MainOrderOtherResponse? = null
    private var orderId:String? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_other_info
    }

    override fun getTitleRes(): Int {
        return R.string.order_other_info
    }

    override fun initView() {

    }
    @RequiresApi(16)
    override fun initData() {

    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // Returning here skips the detail request, so without an id the screen keeps an empty
        // ll_main.
        intent.getStringExtra("id") ?: return
        this.orderId = intent.getStringExtra("id")

            // The non-null assertion holds because the line above has already returned on a
            // missing extra. The loading transformer gets this screen's disposables, which ties
            // the request to them.
            UserApiClient.api.getSubOrderDetails(orderId!!)
                    .compose(RxTransformers.applyLoading(this.disposables, this)).subscribe(object:HttpResultSubscriber<MainOrderOtherResponse>(){
                        @RequiresApi(16)
                        override fun onSuccess(d: MainOrderOtherResponse?) {
                            this@OrderOtherInfoWaybillActivity.renderOrder(d)
                        }
                    },object :ErrorSubscriber<Throwable>(){
                        override fun onError(error: Throwable) {
                            // Failures are only printed, so the user sees nothing and ll_main
                            // stays as it was.
                            error.printStackTrace()
                        }
                    })


    }
    // A null response leaves the screen unchanged. receiveGoodsVOList, taskInfoVO and
    // sendGoodsVOList are asserted non-null, so a response missing any of them throws partway
    // through building the views, after some blocks are already added.
    private fun renderOrder(order: MainOrderOtherResponse?) {
        if (order != null) {
            this.orderResponse = order
            // Clearing first means a repeated call replaces the blocks instead of appending to
            // them.
            ll_main.removeAllViews()
            val inflate = LayoutInflater.from(this)
            val receiveGoodsVOList = order.receiveGoodsVOList!!
            for(i in 0 until receiveGoodsVOList.size){
                val vo = receiveGoodsVOList[i]
                val item = inflate.inflate(R.layout.item_order_other_info_xhxx,null)
                item.findViewById<TextView>(R.id.tv_xhxx_orderSubId).text = vo.orderSubNumber
                item.findViewById<TextView>(R.id.tv_xhxx_orderId).text = vo.serialBn
                item.findViewById<TextView>(R.id.tv_xhxx_state).text = vo.orderStatusDesc
                item.findViewById<TextView>(R.id.tv_xhxx_consigneeCompany).text = vo.consigneeCompany
                item.findViewById<TextView>(R.id.tv_xhxx_consignee).text = vo.consignee
                item.findViewById<TextView>(R.id.tv_xhxx_receivingPoint).text = vo.receivingPoint
                item.findViewById<TextView>(R.id.tv_xhxx_receivingAddress).text = vo.receivingAddress
                // Hides ll_yd in every receiving block.
                item.findViewById<View>(R.id.ll_yd).visibility = View.GONE
                item.findViewById<TextView>(R.id.tv_xhxx_call).setOnClickListener {
                    CommonUtils.dialPhone(this,vo.consigneePhone)
                }
                // Each receiving entry gets its own request object that carries that entry's
                // orderSubId.
                val submitVo = ReqOrderSubStatusModifyVo()
                submitVo.id = vo.orderSubId
                // Runs once per receiving entry, and each call replaces mSubmit's click listener.
                // After the loop the button therefore submits the request of the last entry. With
                // an empty list, mSubmit is not set up here at all.
                setupSubmitButton(order.taskInfoVO!!.orderStatus, submitVo)
                item.findViewById<TextView>(R.id.tv_xhxx_info).setOnClickListener {
                    OrderGoodsListActivity.start(this,vo.orderSubId)
                }
                ll_main.addView(item)
            }
            //运单信息
            val ydView = inflate.inflate(R.layout.item_order_other_info_ydxx,null)
            ydView.findViewById<TextView>(R.id.tv_rwxx_taskNumber).text = order.taskInfoVO!!.orderSubNumber
            ydView.findViewById<TextView>(R.id.tv_rwxx_distributionTime).text = order.taskInfoVO!!.distributionTime
            ydView.findViewById<TextView>(R.id.tv_rwxx_receiptTime).text = order.taskInfoVO!!.receiptTime
            ydView.findViewById<TextView>(R.id.tv_rwxx_signInTime).text = order.taskInfoVO!!.signInTime
            ydView.findViewById<TextView>(R.id.tv_rwxx_loadGoodsTime).text = order.taskInfoVO!!.loadGoodsTime

            // Forces the three time rows visible whether or not the matching times hold any text.
            ydView.findViewById<View>(R.id.ll_jdsj).visibility = View.VISIBLE
            ydView.findViewById<View>(R.id.ll_qdsj).visibility = View.VISIBLE
            ydView.findViewById<View>(R.id.ll_zhsj).visibility = View.VISIBLE
            ll_main.addView(ydView)
            //装货信息
            val sendGoodsVOList = order.sendGoodsVOList!!
            for(i in 0 until sendGoodsVOList.size){
                val vo = sendGoodsVOList[i]
                val zhView =  inflate.inflate(R.layout.item_order_other_info_zhxx,null)
                zhView.findViewById<TextView>(R.id.tv_zhxx_companyName).text = vo.consignorCompany
                zhView.findViewById<TextView>(R.id.tv_zhxx_Name).text = vo.consignor
                // Each figure is shown as its toString followed directly by the unit, with no
                // space between them.
                zhView.findViewById<TextView>(R.id.tv_zhxx_weight).text = vo.totalWeight.toString()+ "kg"
                zhView.findViewById<TextView>(R.id.tv_zhxx_number).text = vo.totalCount.toString() + "件"
                zhView.findViewById<TextView>(R.id.tv_zhxx_size).text = vo.totalVolume.toString()+ "m³"
                zhView.findViewById<TextView>(R.id.tv_zhxx_point).text = vo.businessPoint
                zhView.findViewById<TextView>(R.id.tv_zhxx_address).text = vo.consignorAddress
                zhView.findViewById<TextView>(R.id.tv_zhxx_time).text = vo.startDateTime
                zhView.findViewById<TextView>(R.id.tv_zhxx_remark).text = vo.remark

                zhView.findViewById<TextView>(R.id.tv_zhxx_call).setOnClickListener {
                    CommonUtils.dialPhone(this,vo.consignorPhone)
                }



                ll_main.addView(zhView)
            }
            //承运商
            val cysView  =  inflate.inflate(R.layout.item_order_other_info_cysxx,null)
            cysView.findViewById<TextView>(R.id.tv_carrierCompany).text = order.carrierCompany
            cysView.findViewById<TextView>(R.id.tv_carrierName).text = order.carrierName
            cysView.findViewById<View>(R.id.ll_msg).setOnClickListener {
                // carrierName is asserted non-null only when the message row is tapped, so a
                // missing name throws at click time rather than while rendering.
                ChatActivity.launcher.start2(this,Message().withUserName(order.carrierName!!),order.carrierId)
            }
            cysView.findViewById<View>(R.id.ll_call).setOnClickListener {
                CommonUtils.dialPhone(this,order.carrierPhone)
            }
            ll_main.addView(cysView)
        }
    }
    //提交按钮点击事件
    private fun setupSubmitButton(orderStatus:Int?,vo:ReqOrderSubStatusModifyVo){
        // Starts at 3 so that an unmatched order status still gives submitSubStatus a value. For
        // statuses other than 35 and 40, the button's text and visibility stay as the layout set
        // them, and the request's orderSubStatus is left unset.
        var status = 3
        // Example: task status 35 gives status 3 and requests sub-order status 40. Task status 40
        // gives status 4 and requests sub-order status 45.
        when(orderStatus){
            //修改子订单状态为已送达
            35 ->{
                status = 3
                vo.orderSubStatus = 40
                mSubmit.text ="确认送达"
                mSubmit.visibility = View.VISIBLE
            }
            //已送达修改子订单状态为已卸车
            40 ->{
                status = 4
                vo.orderSubStatus = 45
                mSubmit.text ="确认卸车"
                mSubmit.visibility = View.VISIBLE
            }
        }
        // The listener captures status and vo from this call, so a later call replaces both.
        mSubmit.setOnClickListener {
           submitSubStatus(status,vo)
        }
    }
    //提交
    private fun submitSubStatus(status:Int,vo:ReqOrderSubStatusModifyVo){
        // status is passed to the confirmation dialog and is also used to pick the toasts. The
        // request is sent only from the dialog's click listener.
        DialogUtils.showConfirm(this, status, View.OnClickListener {
            UserApiClient.api.modifySubOrderStatus(vo)
                    .compose(RxTransformers.applyLoading(this.disposables, this)).subscribe(object :HttpResultSubscriber<String>(){
                        override fun onSuccess(d: String?) {
                            // The toast follows status: 3 shows the delivery message and 4 shows
                            // the unloading message. Any other value shows nothing.
                            if(status == 3){
                                ToastUtils.showText("送达成功，快去卸货吧！")
                            }else if(status == 4){
                                ToastUtils.showText("卸车成功！")
                            }
                            // Closes the screen after every successful response, whether or not a
                            // toast was shown.
                            finish()
                        }
                    },object :ErrorSubscriber<Throwable>(){
                        override fun onError(error: Throwable) {
                            // On failure the screen stays open, so the button can be pressed
                            // again.
                            if(status == 3){
                                ToastUtils.showText("送达失败！")
                            }else if(status == 4){
                                ToastUtils.showText("卸车失败！")
                            }
                        }

                    })
        })

    }
}
