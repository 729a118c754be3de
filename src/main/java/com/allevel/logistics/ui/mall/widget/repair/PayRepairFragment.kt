/*
 * Bottom dialog that pays a repair order by deduction. onCreate reads the order's RestPayInfoVO
 * from the "info" argument and decides canPay once. Tapping payNow sends payForOrder. On success,
 * resultHandler shows a non-cancelable progress dialog, waits 5000 ms, subscribes to
 * queryPayStatus and closes the progress dialog. A PAID status or a failed query dismisses this
 * dialog, calls the host's OnPay.onPay and opens RepairOrderListActivity at index 0. A failed pay
 * request enables payNow again.
 */
package com.allevel.logistics.ui.mall.widget.repair

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.PayQueryRespVO
import com.allevel.logistics.ui.mall.bean.PayReqVO
import com.allevel.logistics.ui.mall.bean.RestPayInfoVO
import com.allevel.logistics.ui.mall.ui.cart.util.SmoothCheckBox
import com.allevel.logistics.ui.mall.ui.repair.order.RepairOrderListActivity
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable

class PayRepairFragment : DialogFragment(){

    /**
     * Set from the "info" argument in onCreate; the payNow handler dereferences it with !!, so
     * that argument has to be supplied.
     */
    var payInfo : RestPayInfoVO? = null

    // 是否允许发起支付
    var canPay = false

    /**
     * Created by a msgPayStart message and dismissed by msgPayResult or onDestroyView; the
     * msgPayResult branch uses !!, so it must come after a msgPayStart.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Handed to RxTransformers.applyLoading with each request and cleared in onDestroyView.
     */
    protected var disposables = CompositeDisposable()


    /**
     * Codes for resultHandler: msgPayStart opens the progress dialog and msgPayResult closes it.
     */
    var msgPayStart = 1
    var msgPayResult = 2

    /**
     * Runs on the looper of the thread that constructs the fragment, so the delayed status query
     * posted to it also runs there.
     */
    private val resultHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == msgPayStart) {
                progressDialog = ProgressDialog.show(activity, "", "正在获取支付结果")
                progressDialog!!.setCancelable(false)
            } else if (msg.what == msgPayResult) {
                progressDialog!!.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        // payInfo must be set before canPay reads it. Example: hasMoney true, totalDeductiblePrice
        // 100 and price 80 give canPay true; price 120 gives false. The two !! reads run only when
        // hasMoney is true, so both amounts must be non-null then.
        payInfo = arguments.getSerializable("info") as RestPayInfoVO?
        // As in PaymentFragment: deduction may be paid when the deductible amount covers the
        // price.
        canPay = payInfo?.hasMoney == true && payInfo!!.totalDeductiblePrice!! >= payInfo!!.price!!
    }

    override fun onAttach(context: Context?) {
        // The later casts of activity to OnPay rely on this check; a host without OnPay fails
        // here, before super.onAttach runs.
        if (activity !is OnPay) {
            throw IllegalStateException("fragment 所在的activity必须实现OnPay接口")
        }

        super.onAttach(context)
    }

    interface OnPay {
        fun onPay()
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val vieww = inflater.inflate(R.layout.m_payment_choose_dialog, null)

        // 点击取消
        val mExitIv: ImageView = vieww.findViewById(R.id.mExitIv)
        val tvPrice: TextView = vieww.findViewById(R.id.tvPrice)
        val scb_alipay: SmoothCheckBox = vieww.findViewById(R.id.scb_alipay)
        val scb_deduction: SmoothCheckBox = vieww.findViewById(R.id.scb_deduction)
        val tvBalance: TextView = vieww.findViewById(R.id.tvBalance)

        // payNow is captured by the click handler and by PayRepairErrorHandler, which enables it
        // again when payForOrder fails; on tap the order code loses its brackets, so "[R100]" is
        // sent as "R100".
        val payNow: TextView = vieww.findViewById(R.id.payNow)

        /** 点击取消----------------------------- **/
        mExitIv.setOnClickListener { dismiss() }

        /** 点击立即支付 请求服务端 获取支付信息以及接口---------------------------------- **/

        payNow.setOnClickListener {
            //置灰避免重复请求
            payNow.isEnabled = !canPay

            //支付请求体
            val payReqVO = PayReqVO()
            //支付方式
            payReqVO.payType = "DEDUCTION"
            //订单号String 需要检查一下数据
            payReqVO.orderCode = payInfo!!.orderCode.toString().replace("[", "").replace("]", "")
            //阿里支付 回跳Url 目前渠道没有
            payReqVO.returnUrl = ""

            // The request is sent only while canPay is true. The button was then disabled above,
            // so a second tap cannot send another request until this one fails.
            if (canPay) ApiClient.apiMall.payForOrder(payReqVO)
                    .compose(RxTransformers.applyLoading(disposables, activity!!))
                    .subscribe(object : HttpResultSubscriber<String>() {


                        // The body t is not read; a successful payForOrder only starts the status
                        // check.
                        override fun onSuccess(t: String?) {
                            // The progress dialog opens before the 5000 ms wait and cannot be
                            // cancelled, so the user waits for the query to start.
                            resultHandler.sendEmptyMessage(msgPayStart)
                            // 这里等待5秒再去查询
                            resultHandler.postDelayed({
                                /**
                                 * 这边去查询支付结果
                                 */
                                ApiClient.apiMall.queryPayStatus(payReqVO.orderCode!!)
                                        .compose(RxTransformers.applyLoading(disposables, activity!!))
                                        .subscribe(object : HttpResultSubscriber<PayQueryRespVO>(){
                                            // PAID closes the dialog, notifies OnPay and opens the
                                            // repair order list at index 0. HANDING and any other status
                                            // only show a toast. A null body does nothing.
                                            override fun onSuccess(t: PayQueryRespVO?) {
                                                // A null body or a status other than PAID leaves
                                                // payNow disabled and this dialog open.
                                                if (t!= null){
                                                    if (t.payStatus == "PAID") {
                                                        this@PayRepairFragment.dismiss()
                                                        (activity as OnPay).onPay()
                                                        //跳转至全部订单页面
                                                        RepairOrderListActivity.start(activity, 0)
                                                    }else{
                                                        if (t.payStatus=="HANDING"){
                                                            ToastUtils.showText("支付中")
                                                        }else{
                                                            ToastUtils.showText("支付失败")
                                                        }
                                                    }

                                                }
                                            }
                                        }, object : ErrorSubscriber<Throwable>() {
                                    // A failed status query is handled like PAID: the dialog
                                    // closes, OnPay is notified and the order list opens at index
                                    // 0.
                                    override fun onError(e: Throwable) {
                                        e.printStackTrace()
                                        this@PayRepairFragment.dismiss()
                                        (activity as OnPay).onPay()
                                        //跳转至全部订单页面
                                        RepairOrderListActivity.start(activity, 0)
                                    }
                                })
                                // Sent right after the query is subscribed, not when it answers,
                                // so the progress dialog closes while the query may still be
                                // running.
                                resultHandler.sendEmptyMessage(msgPayResult)
                            }, 5000)
                        }


                    }, PayRepairErrorHandler { payNow.isEnabled = true })

        }


        return vieww
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, which super.onActivityCreated
        // does, so this call comes first.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)//去掉标题
        super.onActivityCreated(savedInstanceState)
        // Transparent background, bottom gravity and full width make the layout sit as a sheet at
        // the bottom of the screen.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.attributes.gravity = Gravity.BOTTOM
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        // Also removes the pending 5000 ms status query, so it cannot run after the view is gone.
        resultHandler.removeCallbacksAndMessages(null)
        disposables.clear()
        progressDialog?.dismiss()
        super.onDestroyView()
    }
}
