/*
 * Dialog pinned to the bottom of the screen that lets the user pay an order through Alipay or by
 * deduction. onCreate reads the order from the arguments. onCreateView then fetches pay info for
 * the first order code, fills in price and balance, and wires two checkboxes that the click
 * handlers keep opposite to each other, plus the pay button. A deduction payment is followed five
 * seconds later by a status query, with PaymentHandler showing a progress dialog as it starts. The
 * host activity's OnPay callback fires when that query reports PAID or fails. Every request goes
 * into disposables, and onDestroyView clears them and all pending handler work.
 */
package com.allevel.logistics.ui.mall.widget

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
import com.allevel.logistics.ui.mall.bean.OrderResultVO
import com.allevel.logistics.ui.mall.bean.PayQueryRespVO
import com.allevel.logistics.ui.mall.bean.PayReqVO
import com.allevel.logistics.ui.mall.bean.RestPayInfoVO
import com.allevel.logistics.ui.mall.ui.cart.util.SmoothCheckBox
import com.allevel.logistics.ui.mall.ui.order.OrderListActivity
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable

class PaymentFragment : DialogFragment() {
    /**
     * Holds every request subscription made here, so onDestroyView can cancel them all at once.
     */
    protected val disposables = CompositeDisposable()
    /**
     * Message codes that PaymentHandler switches on to show or hide the progress dialog.
     */
    val showWhat = 1
    val hideWhat = 2
    /**
     * Also runs the delayed status query, so removing its callbacks in onDestroyView cancels a
     * query that has not started yet.
     */
    private val handler = PaymentHandler()
    private var progressDialog: ProgressDialog? = null

    /**
     * Filled in onCreate from the "info" argument; onCreateView and the pay click read it with !!,
     * so it must be present.
     */
    var orderResult: OrderResultVO? = null
        private set

    /**
     * Stays false until pay info arrives, so a pay click before then sends nothing.
     */
    var canPay = false

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // A window feature must be requested before content is added, so this comes before
        // inflating.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.m_payment_choose_dialog, null)
        val ivExitDialog = view.findViewById<ImageView>(R.id.mExitIv)
        val tvPrice = view.findViewById<TextView>(R.id.tvPrice)
        val scbAlipay = view.findViewById<SmoothCheckBox>(R.id.scb_alipay)
        val scbDeduction = view.findViewById<SmoothCheckBox>(R.id.scb_deduction)
        val tvBalance = view.findViewById<TextView>(R.id.tvBalance)
        val tvPayNow = view.findViewById<TextView>(R.id.payNow)
        ivExitDialog.setOnClickListener {
            dismiss()
        }
        // Uses only the first element of orderCode to fetch the price, balance and available pay
        // methods.
        ApiClient.getService().getPayInfo(orderResult!!.orderCode!![0])
                .compose(RxTransformers.applyLoading(disposables, activity!!))
                .subscribe(object : HttpResultSubscriber<RestPayInfoVO>() {
                    override fun onSuccess(vo: RestPayInfoVO?) {
                        if (vo != null) {
                            // The price is divided by 100 for display; for example, 1250 is shown
                            // as ¥12.5.
                            tvPrice.text = "¥" + (vo.price!!.toDouble() / 100).toString()
                            if (vo.hasMoney!!) {
                                tvBalance.text = "¥" + vo.totalDeductiblePrice!! / 100
                                // Deduction is preselected only when the deductible amount
                                // strictly exceeds the price.
                                scbDeduction.isChecked = vo.totalDeductiblePrice!! > vo.price!!
                            }
                            // Payment is allowed when Alipay is available or the deductible
                            // amount covers the price.
                            canPay = vo.hasAliPay!! || (vo.hasMoney!! && vo.totalDeductiblePrice!! >= vo.price!!)
                            // Without Alipay the Alipay box can't be changed, which leaves
                            // deduction as the only choice.
                            if (!vo.hasAliPay!!) {
                                scbAlipay.isEnabled = false
                            }
                            // Both listeners set Alipay to deduction's previous state and then
                            // invert deduction. Starting from deduction checked and Alipay
                            // unchecked, for example, they swap, so exactly one box stays checked.
                            scbDeduction.setOnClickListener {
                                // When the deductible amount is short, only a toast is shown and
                                // neither box changes.
                                if (vo.totalDeductiblePrice!! < vo.price!!) {
                                    ToastUtils.showText("当前可抵扣金额不足")
                                } else {
                                    scbAlipay.isChecked = scbDeduction.isChecked
                                    scbDeduction.isChecked = !scbDeduction.isChecked
                                }
                            }
                            scbAlipay.setOnClickListener {
                                scbAlipay.isChecked = scbDeduction.isChecked
                                scbDeduction.isChecked = !scbDeduction.isChecked
                            }
                        }
                    }

                }, ErrorConsumer())


        tvPayNow.setOnClickListener {
            val vo = PayReqVO()
            // Deduction is checked second, so if both boxes were checked it would win; if neither
            // is checked, payType keeps PayReqVO's default.
            if (scbAlipay.isChecked) {
                vo.payType = "ALI_PAY"
                vo.returnUrl = ""
            }
            if (scbDeduction.isChecked) {
                vo.payType = "DEDUCTION"
                vo.returnUrl = ""
            }
            // Removes every '[' and ']' from orderCode's string form; a form of [A1] becomes A1.
            vo.orderCode = orderResult!!.orderCode.toString().replace("[", "").replace("]", "")
            if (canPay) {
                // Blocks repeat taps while the request runs; only PayErrorConsumer turns the
                // button back on, after a failure.
                tvPayNow.isEnabled = false
                ApiClient.getService().payForOrder(vo)
                        .compose(RxTransformers.applyLoading(disposables, activity!!))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(s: String?) {
                                // Only a deduction payment is followed up here; a successful
                                // Alipay request does nothing more in this fragment.
                                if (scbDeduction.isChecked) {
                                    handler.sendEmptyMessage(showWhat)
                                    // Query the payment result after a short delay
                                    handler.postDelayed(Runnable {
                                        // Runs 5000 ms after the pay request succeeds and reuses
                                        // the order code sent with it.
                                        ApiClient.getService().queryPayStatus(vo.orderCode!!)
                                                .compose(RxTransformers.applyLoading(disposables, activity!!))
                                                .subscribe(object : HttpResultSubscriber<PayQueryRespVO>() {
                                                    override fun onSuccess(vo: PayQueryRespVO?) {
                                                        if (vo != null) {
                                                            // Only PAID closes the dialog, tells the host
                                                            // activity and opens the order list. HANDING and any
                                                            // other status leave the dialog open with a toast.
                                                            if (vo.payStatus == "PAID") {
                                                                dismiss()
                                                                (activity as OnPay).onPayFinished()
                                                                OrderListActivity.start(activity, 0)
                                                            } else {
                                                                if (vo.payStatus == "HANDING") {
                                                                    ToastUtils.showText("支付中")
                                                                } else {
                                                                    ToastUtils.showText("支付失败")
                                                                }
                                                            }
                                                        }
                                                    }

                                                }, object : ErrorSubscriber<Throwable>() {
                                                    // A failed status query is treated like a finished
                                                    // payment: the dialog closes, the host is told and
                                                    // the order list opens.
                                                    override fun onError(error: Throwable) {
                                                        error.printStackTrace()
                                                        dismiss()
                                                        (activity as OnPay).onPayFinished()
                                                        OrderListActivity.start(activity, 0)
                                                    }
                                                }
                                                )
                                        // Runs right after the query is subscribed, so the
                                        // progress dialog is hidden before the query's response
                                        // arrives.
                                        handler.sendEmptyMessage(hideWhat)
                                    }, 5000)
                                }
                            }

                        }, PayErrorConsumer { tvPayNow.isEnabled = true })
            }
        }
        return view
    }

    override fun onActivityCreated(bundle: Bundle?) {
        // Requested again on the window before super runs, which is the point where the dialog's
        // content gets set.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(bundle)
        // Transparent background, bottom gravity and full width make the layout fill the screen's
        // width and sit at its bottom.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.gravity = Gravity.BOTTOM
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        isCancelable = true
        // Throws if the fragment was created without arguments; a missing "info" entry leaves
        // orderResult null.
        orderResult = arguments!!.getSerializable("info") as OrderResultVO?
    }

    override fun onAttach(context: Context?) {
        // The casts to OnPay after payment rely on this check; any other host activity fails here
        // with IllegalStateException.
        if (activity !is OnPay) {
            throw IllegalStateException("fragment 所在的activity必须实现OnPay接口")
        }
        super.onAttach(context)
    }

    /**
     * Called after the status query reports PAID or fails, just before the order list is opened.
     */
    interface OnPay {
        fun onPayFinished()
    }

    override fun onDestroyView() {
        // Cancels pending requests, the delayed query and any progress dialog, so that no callback
        // runs against a destroyed view.
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
        progressDialog?.dismiss()
        super.onDestroyView()
    }

    // Shows or hides the progress dialog while the payment result is queried
    private inner class PaymentHandler : Handler() {
        /**
         * Being an inner class lets it read showWhat and hideWhat and store the dialog in the
         * fragment's progressDialog.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == showWhat) {
                // Not cancelable, so the user can't dismiss it while the result is being fetched.
                progressDialog = ProgressDialog.show(activity, "", "正在获取支付结果")
                progressDialog!!.setCancelable(false)
            } else if (msg.what == hideWhat) {
                progressDialog!!.dismiss()
            }
        }
    }
}
