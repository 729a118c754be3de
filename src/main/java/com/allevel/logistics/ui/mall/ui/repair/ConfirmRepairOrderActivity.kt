/*
 * Shows a confirmation screen for one repair product handed in by start, then places the order and
 * opens a payment dialog. initData reads the product from the intent, and showProductInfo fills
 * the views and wires the submit button. Submit builds a create request, adds any invoice that
 * onActivityResult has stored, and on success chains a second request for payment info. That
 * payment info decides which of two dialog fragments appears. The activity takes their callbacks
 * through the interfaces it implements and closes itself on onPay.
 */
package com.allevel.logistics.ui.mall.ui.repair

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.DeliveryAmoutVO
import com.allevel.logistics.ui.mall.bean.OrderInvoiceReqVO
import com.allevel.logistics.ui.mall.bean.RestPayInfoVO
import com.allevel.logistics.ui.mall.bean.ServicePointResult
import com.allevel.logistics.ui.mall.bean.repair.RepairOrderCreateVO
import com.allevel.logistics.ui.mall.bean.repair.RepairOrderResultVO
import com.allevel.logistics.ui.mall.bean.repair.RepairProductInfoVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.subInfo.InvoiceActivity
import com.allevel.logistics.ui.mall.widget.repair.PayRepairFragment
import com.allevel.logistics.ui.mall.widget.repair.RepairUntilEnsureFragment
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class ConfirmRepairOrderActivity : BaseActivity2(), RepairUntilEnsureFragment.RepairPayCallback, PayRepairFragment.OnPay {
    companion object {
        /**
         * Result code that onActivityResult requires before it reads any returned extra; any other
         * result code is ignored.
         */
        private const val RESULT_CODE_CONFIRM = 135

        fun start(ctx: Context, content: RepairProductInfoVO) {
            // The product goes under the "info" extra, which initData reads back as a
            // serializable, so RepairProductInfoVO has to stay serializable.
            ctx.startActivity(Intent(ctx, ConfirmRepairOrderActivity::class.java).putExtra("info", content))
        }
    }

    private var productInfo: RepairProductInfoVO? = null
    private var servicePointId: String? = null
    private var deliveryType = "HOME_DELIVERY"
    private val deliveryAmount: DeliveryAmoutVO = DeliveryAmoutVO()
    /**
     * Set only by the invoice branch of onActivityResult; while it is null the order is sent with
     * no invoice fields, so an invoice must come back before submit is pressed to be included.
     */
    private var invoiceReq: OrderInvoiceReqVO? = null

    override fun isTitleBarHidden() = false

    override fun getTitleRes() = R.string.app_name

    override fun getLayoutRes() = R.layout.m_activity_confirm_repair_order

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("CheckResult")
    override fun initViews() {

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llInvoice).setOnClickListener {
            InvoiceActivity.start(this, 1)
        }
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // A missing extra gives null here, and the non-null assertion on the next call then
        // throws, so this screen depends on being opened through start.
        productInfo = intent.getSerializableExtra("info") as RepairProductInfoVO?

        showProductInfo(productInfo!!)
    }

    private fun showProductInfo(info: RepairProductInfoVO) {
        findViewById<TextView>(R.id.tv_shop_name).text = info.merchantName
        findViewById<TextView>(R.id.tv_good_name).text = info.name
        findViewById<TextView>(R.id.tvdetailAddress).text = info.detailAddress
        // Price is held in hundredths: a price of 1250 becomes 12.5 and shows as "¥12.5".
        findViewById<TextView>(R.id.tv_price).text = "¥"+(info.price!!.toDouble() /100).toString()
        // Price and quantity are multiplied as whole numbers first, then divided by 100.0 so the
        // fraction is kept: price 1250 with quantity 3 gives 3750 / 100.0 = 37.5, shown as
        // "¥37.5".
        val finalPrice = (info.price!!*info.quantity!!)/ 100.0
        findViewById<TextView>(R.id.tvFinalPrice).text = "¥"+finalPrice.toString()
        findViewById<TextView>(R.id.tv_count).text = info.quantity.toString()
        findViewById<TextView>(R.id.tvShopKeeper).text = info.legalPerson
        findViewById<TextView>(R.id.tvMobile).text = info.mobile
        findViewById<TextView>(R.id.tvShopAddress).text = info.detailAddress

        // Only the first entry of the image list is loaded, cropped to fill the icon.
        Glide.with(this)
                .load(ImageLoader2.buildImageUrl(info.image!![0]))
                .asBitmap()
                .centerCrop()
                .into(findViewById<ImageView>(R.id.img_icon))
        // Create the order, then fetch its payment info and show the matching dialog
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // invoiceStatus is always 1; the invoice chosen on the invoice screen, if any, goes
            // with the order.
            val vo = RepairOrderCreateVO()
            vo.productCode = info.productCode
            vo.quantity = info.quantity.toString()
            vo.invoiceStatus = 1
            // The invoice fields are copied one by one from the stored request; with no stored
            // invoice they are not set here at all.
            invoiceReq?.let {
                vo.invoiceType = it.invoiceType
                vo.invoiceCategory = it.invoiceCategory
                vo.invoiceTitle = it.invoiceTitle
                vo.invoiceCode = it.invoiceCode
                vo.invoiceContent = it.invoiceContent
                vo.invoiceMobile = it.invoiceMobile
                vo.invoiceEmail = it.invoiceEmail
                vo.invoiceAddress = it.invoiceAddress
            }

            // Here `this` is the activity, because the click lambda has no receiver of its own.
            ApiClient.apiMall.createRepairOrder(vo)
                    .compose(RxTransformers.applyLoading(compositeDisposable, this))
                    .subscribe(
                            object : HttpResultSubscriber<RepairOrderResultVO>() {
                                override fun onSuccess(vo: RepairOrderResultVO?) {
                                    // A null body on success ends the flow quietly, and no payment
                                    // info is requested.
                                    if (vo != null) {
                                        // Inside the subscriber object `this` would be the
                                        // subscriber, so the activity is named explicitly for the
                                        // loading transformer.
                                        ApiClient.apiMall.getPayInfo(vo.orderCode!!)
                                                .compose(RxTransformers.applyLoading(compositeDisposable, this@ConfirmRepairOrderActivity))
                                                .subscribe(
                                                        object : HttpResultSubscriber<RestPayInfoVO>() {
                                                            override fun onSuccess(vo: RestPayInfoVO?) {
                                                                if (vo != null) {
                                                                    // Source 1 with status 1 opens the ensure dialog. A
                                                                    // source other than 1, null included, with status 5
                                                                    // opens the pay dialog. Any other pair, such as
                                                                    // source 1 with status 5, shows nothing.
                                                                    if (vo.orderSource != null && vo.orderSource == 1 && vo.orderStatus != null && vo.orderStatus == 1) {
                                                                        val ensureFragment = RepairUntilEnsureFragment()
                                                                        val bundle = Bundle()
                                                                        // Both dialogs get the whole payment info under the
                                                                        // "info" key of their arguments.
                                                                        bundle.putSerializable("info", vo)
                                                                        ensureFragment.arguments = bundle
                                                                        ensureFragment.show(this@ConfirmRepairOrderActivity.fragmentManager, "tag")
                                                                    } else if (vo.orderSource != 1 && vo.orderStatus != null && vo.orderStatus == 5) {
                                                                        val payFragment = PayRepairFragment()
                                                                        val bundle = Bundle()
                                                                        bundle.putSerializable("info", vo)
                                                                        payFragment.arguments = bundle
                                                                        payFragment.show(this@ConfirmRepairOrderActivity.fragmentManager, "tag")
                                                                    }
                                                                }
                                                            }
                                                        }, object : ErrorSubscriber<Throwable>() {
                                                    override fun onError(error: Throwable) {

                                                        // Failures of either request are only printed; the
                                                        // user gets no message, and the submit button can be
                                                        // pressed again.
                                                        error.printStackTrace()

                                                    }
                                                })

                                    }
                                }
                            }
                            , object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                            error.printStackTrace()
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Both branches need RESULT_CODE_CONFIRM; the request code then picks which extra to read.
        if (resultCode == RESULT_CODE_CONFIRM) {
            if (requestCode == 123) {
                val vo = intent!!.getSerializableExtra("ServicePointResult") as ServicePointResult
                // Only the service point's id is kept from the returned result.
                servicePointId = vo.id
            } else if (requestCode == 122 * 10) {
                val value = intent!!.getSerializableExtra("OrderInvoiceReqVO") as OrderInvoiceReqVO
                invoiceReq = value
                // Showing the chosen title in place of the hint, in a darker color, marks the
                // invoice as filled in.
                findViewById<TextView>(R.id.tvInvoiceHint).text = invoiceReq!!.invoiceTitle
                findViewById<TextView>(R.id.tvInvoiceHint).setTextColor(Color.parseColor("#333333"))

            }
        }
    }

    override fun onRetry() {
    }

    /**
     * Called from the pay dialog. It shows a payment-success toast and closes this screen.
     */
    override fun onPay() {
        ToastUtils.showText("支付成功")
        finish()
    }
}
