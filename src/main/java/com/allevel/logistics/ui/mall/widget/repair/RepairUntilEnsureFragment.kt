/*
 * Bottom dialog shown while a repair or install order waits for the shop to confirm it.
 * onCreateView shows the passed-in amount and then fetches the order's pay info by order code.
 * Tapping refresh fetches it again. In either response, orderStatus 1 fills the hint text in
 * timeHintTv, and orderStatus 5 closes this dialog and opens PayRepairFragment with the fresh
 * RestPayInfoVO. Back key, cancel and outside touches are blocked, so apart from a status-5
 * response only the exit icon closes it.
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
import android.text.Html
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
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.RestPayInfoVO
import com.allevel.logistics.ui.mall.ui.repair.order.RepairOrderListActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RxTransformers
import io.reactivex.disposables.CompositeDisposable

/**
 * 维修/安装 等到供应商商家确定  或者 ”超时“ 回调
 */
class RepairUntilEnsureFragment : DialogFragment() {

    /**
     * Set from the "info" argument in onCreate; its orderCode and userAmount are read with !!, so
     * the argument has to be supplied.
     */
    var payInfo : RestPayInfoVO? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Handed to applyLoading with both getPayInfo requests and cleared in onDestroyView.
     */
    protected var disposables = CompositeDisposable()

    var msgPayStart = 1
    var msgPayResult = 2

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
        payInfo = arguments.getSerializable("info") as RestPayInfoVO?
    }

    override fun onAttach(context: Context?) {
        // RepairPayCallback has no members, so the check only requires the host activity to
        // declare it.
        if (activity !is RepairPayCallback) {
            throw IllegalStateException("fragment 所在的activity必须实现OnPay接口")
        }

        super.onAttach(context)
    }

    interface RepairPayCallback {
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val vieww = inflater.inflate(R.layout.m_repair_until_ensure, null)

        // 点击取消
        val mExitIv: ImageView = vieww.findViewById(R.id.mExitIv)
        val tvPrice: TextView = vieww.findViewById(R.id.tvPrice)
        val tvRefresh: TextView = vieww.findViewById(R.id.tvRefresh)

        /** 点击取消----------------------------- **/
        mExitIv.setOnClickListener {
            // Exit ends the host activity and opens RepairOrderListActivity at index 1, while
            // PayRepairFragment opens index 0.
            dismiss()
            activity.finish()
            RepairOrderListActivity.start(activity,1)
        }


        // Shows the passed-in userAmount, in cents, as ¥ before the fresh status arrives.
        tvPrice.text = CommonUtils.formatCents(payInfo!!.userAmount)



        // The first status load starts as soon as the view is built, with no tap needed.
        ApiClient.apiMall.getPayInfo(payInfo!!.orderCode!!)
                .compose(RxTransformers.applyLoading(disposables, activity))
                .subscribe(object : HttpResultSubscriber<RestPayInfoVO>() {

                    // view is the layout returned by onCreateView, so it is set by the time a
                    // response arrives; timeHintTv is looked up again on each status-1 response.
                    override fun onSuccess(t: RestPayInfoVO?) {
                        if (t != null) {
                            // This when has no else: null bodies and any orderStatus other than 1
                            // or 5 leave the dialog unchanged.
                            when {

                                //在店铺确认中
                                t.orderStatus == 1 -> view!!.findViewById<TextView>(R.id.timeHintTv).text = Html.fromHtml("订单提交成功！请尽快联系店主确认或修改价格！请在<font color='#F9151B'>0</font>小时<font color='#F9151B'>0</font>分<font color='#F9151B'>0</font>秒内联系店家完成确认, 超时后将取消订单!")
                                //店铺确认后  等待用户支付
                                t.orderStatus == 5 -> {
                                    // Passing the fresh t rather than payInfo lets
                                    // PayRepairFragment compute canPay from the latest price and
                                    // deduction amounts. This dialog is dismissed first, then the
                                    // payment dialog is shown through the same fragmentManager
                                    // with tag "tag".
                                    dismiss()
                                    val payFragment = PayRepairFragment()
                                    val b = Bundle()
                                    b.putSerializable("info", t)
                                    payFragment.arguments = b
                                    payFragment.show(fragmentManager, "tag")
                                }
                            }
                        }
                    }

                }, RepairEnsureErrorHandler())

        //点击刷新的效果
        tvRefresh.setOnClickListener {
            // Repeats the first load and its status handling, so a change to the status rules has
            // to be made in both subscribers.
            ApiClient.apiMall.getPayInfo(payInfo!!.orderCode!!)
                    .compose(RxTransformers.applyLoading(disposables, activity))
                    .subscribe(object : HttpResultSubscriber<RestPayInfoVO>() {

                        override fun onSuccess(t: RestPayInfoVO?) {
                            if (t != null) {
                                when {

                                    //在店铺确认中
                                    t.orderStatus == 1 -> view!!.findViewById<TextView>(R.id.timeHintTv).text = Html.fromHtml("订单提交成功！请尽快联系店主确认或修改价格！请在<font color='#F9151B'>0</font>小时<font color='#F9151B'>0</font>分<font color='#F9151B'>0</font>秒内联系店家完成确认, 超时后将取消订单!")
                                    //店铺确认后
                                    t.orderStatus == 5 -> {
                                        dismiss()
                                        val payFragment = PayRepairFragment()
                                        val b = Bundle()
                                        b.putSerializable("info", t)
                                        payFragment.arguments = b
                                        payFragment.show(fragmentManager, "tag")
                                    }
                                }
                            }
                        }

                    }, RepairEnsureClickErrorHandler())
        }


        return vieww
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)//去掉标题
        super.onActivityCreated(savedInstanceState)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window.attributes.gravity = Gravity.BOTTOM
        // These come after super because super.onActivityCreated applies the fragment's cancelable
        // flag, which onCreate set to true, to the dialog; called earlier, they would be
        // overridden.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // BackKeyListener consumes the back key, so it cannot close the dialog either.
        dialog.setOnKeyListener(BackKeyListener())
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
