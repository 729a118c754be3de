/*
 * Shows a checkout screen for the cart passed in through start, where the user picks home delivery
 * or a service point, plus an address, service point and invoice, and then creates the order and
 * opens a PaymentFragment. initData reads the GoodBeanA extra into cartItems, and showCart sums
 * item counts and prices. initView loads the default address, whose region codes feed
 * loadDeliveryFee. Child screens return their picks through onActivityResult, matched on
 * ConfirmOrderActivity.resultCode and a request code, and a new address reloads the fee. The
 * submit listener reads addressId, servicePointId, deliveryType, selectedInvoice and deliveryFee
 * at click time to build an OrderCreateVO.
 */
package com.allevel.logistics.ui.mall.ui.cart

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.AddressResult
import com.allevel.logistics.ui.mall.bean.AddressVO
import com.allevel.logistics.ui.mall.bean.CarResultVO
import com.allevel.logistics.ui.mall.bean.DeliveryAmoutVO
import com.allevel.logistics.ui.mall.bean.OrderCreateVO
import com.allevel.logistics.ui.mall.bean.OrderInvoiceReqVO
import com.allevel.logistics.ui.mall.bean.OrderResultVO
import com.allevel.logistics.ui.mall.bean.ProductsInfo
import com.allevel.logistics.ui.mall.bean.ServicePointResult
import com.allevel.logistics.ui.mall.ui.address.AddressListActivity
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.subInfo.InvoiceActivity
import com.allevel.logistics.ui.mall.ui.cart.subInfo.SearchServicePontActivity
import com.allevel.logistics.ui.mall.ui.cart.util.CustomExpandableListView
import com.allevel.logistics.ui.mall.ui.cart.util.GoodBeanA
import com.allevel.logistics.ui.mall.ui.cart.util.OrderCartAdapter
import com.allevel.logistics.ui.mall.widget.PaymentFragment
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.donkingliang.labels.LabelsView

/**
 * Implements PaymentFragment.OnPay so the payment dialog shown after order creation can report
 * success through onPayFinished.
 */
class ConfirmOrderActivity : BaseActivity2(), PaymentFragment.OnPay {

    companion object {

        /**
         * Result code that onActivityResult requires from child screens; a result with any other
         * code is ignored.
         */
        var resultCode: Int = 135
            private set

        /**
         * Puts the GoodBeanA under the "info" key, which initData casts back with
         * getSerializableExtra.
         */
        fun start(ctx: Context, content: GoodBeanA) {
            ctx.startActivity(Intent(ctx, ConfirmOrderActivity::class.java).putExtra("info", content))
        }
    }

    /**
     * Shows a success toast and closes the checkout screen.
     */
    override fun onPayFinished() {
        ToastUtils.showText("支付成功")
        finish()
    }

    private var goodBean: GoodBeanA? = null
    var addressId: String? = null
    var servicePointId: String? = null
        private set
    var invoiceRequest: OrderInvoiceReqVO? = null
        private set
    /**
     * Holds either "HOME_DELIVERY" or "SERVICE_POINT". The label listener switches it, and the
     * default matches label 0, which is selected in initView.
     */
    var deliveryType: String = "HOME_DELIVERY"
    /**
     * Shared request object: each address source overwrites its region codes, and loadDeliveryFee
     * refills merchantCode and productQuantity before every query.
     */
    val deliveryAmountVO = DeliveryAmoutVO()
    /**
     * Stays 0 until a fee query succeeds, and whatever value it holds is sent with the order.
     */
    var deliveryFee = 0
    private var productCount = 0
    /**
     * Sum of the cart group totals, kept in the same units as deliveryFee; both are divided by 100
     * only for display.
     */
    var totalPrice = 0.0
        private set
    var selectedInvoice: OrderInvoiceReqVO? = null
        private set

    @SuppressLint("CheckResult")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<LabelsView>(R.id.labels).setLabels(listOf("配送到家", "服务点安装"))
        findViewById<LabelsView>(R.id.labels).setSelects(0)
        // Branches on the label text: the service-point label shows the service-point row and
        // hides the address row, and any other label restores home delivery.
        findViewById<LabelsView>(R.id.labels).setOnLabelSelectChangeListener { label, data, isSelect, position ->
            if (data == "服务点安装") {
                findViewById<LinearLayout>(R.id.llServicePoint).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
                deliveryType = "SERVICE_POINT"
            } else {
                findViewById<LinearLayout>(R.id.llServicePoint).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
                deliveryType = "HOME_DELIVERY"
            }
        }


        // The picker gets the merchantCode of the first item in the first cart group, so an empty
        // cart or null fields throw here.
        findViewById<LinearLayout>(R.id.llServicePoint).setOnClickListener {
            //打开服务点选择界面
            val merchantCode = (cartItems!![0].items!![0].merchantCode!!)
            SearchServicePontActivity.start(this, merchantCode)
        }

        ApiClient.getInstance().defaultAddress()
                .compose(RxTransformers.applyLoading(getCompositeDisposable(), this))
                .subscribe(object : HttpResultSubscriber<AddressResult>() {
                    override fun onSuccess(addressResult: AddressResult?) {
                        // A null result means there is no default address, so the prompt is shown
                        // and addressId stays null, which blocks a home-delivery submit.
                        if (addressResult != null) {
                            findViewById<TextView>(R.id.tvAddress).visibility = View.GONE
                            //默认地址
                            findViewById<TextView>(R.id.usernameTv).text = addressResult.contactUser
                            findViewById<TextView>(R.id.userPhoneTv).text = addressResult.contactMobile
                            findViewById<TextView>(R.id.tvMyAddress).text = addressResult.address
                            addressId = addressResult.id

                            deliveryAmountVO.cityCode = addressResult.cityCode
                            deliveryAmountVO.districtCode = addressResult.districtCode
                            deliveryAmountVO.provinceCode = addressResult.provinceCode

                            // Region codes are set just above, before the fee query that reads
                            // them.
                            loadDeliveryFee()

                        } else {
                            findViewById<TextView>(R.id.tvAddress).visibility = View.VISIBLE
                        }
                    }
                }, AddressErrorCallback())

        // Request code 100 is what onActivityResult matches for an address pick; the "select" flag
        // is passed to the list screen.
        findViewById<ImageView>(R.id.tvChooseAddress).setOnClickListener {
            val intent = Intent(this@ConfirmOrderActivity, AddressListActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("select", true)
            intent.putExtras(bundle)
            startActivityForResult(intent, 100)
        }

        findViewById<LinearLayout>(R.id.llInvoice).setOnClickListener {
            InvoiceActivity.start(this, 0)
        }
    }

    /**
     * Fills merchantCode from the first cart item and productQuantity from all items, then queries
     * the fee. For example, items with quantities 2 and 3 give 5. The region codes must already be
     * set by the caller, and cartItems must be loaded or the !! throws.
     */
    @SuppressLint("CheckResult")
    private fun loadDeliveryFee() {

        deliveryAmountVO.apply {
            merchantCode = ((cartItems!![0].items!![0].merchantCode!!))
            var count = 0
            cartItems!!.forEach {
                it.items!!.forEach {
                    count += it.quantity!!.toInt()
                }
            }
            productQuantity = count
        }.let {
            ApiClient.getInstance().queryDeliveryAmount(it)
                    .compose(RxTransformers.applyLoading(getCompositeDisposable(), this))
                    .subscribe(object : HttpResultSubscriber<Int>() {
                        override fun onSuccess(amount: Int?) {
                            if (amount != null) {
                                // The amount is divided by 100 for display, e.g. 1500 shows
                                // "¥15.0". With totalPrice 12000, the final price is (12000 +
                                // 1500) / 100 = "¥135.0".
                                findViewById<TextView>(R.id.tvTransportPrice).text = "¥" + (amount.toDouble() / 100.0).toString()
                                deliveryFee = amount
                                findViewById<TextView>(R.id.tvFinalPrice).text = "¥" + ((totalPrice + deliveryFee) / 100.0).toString()
                            }
                        }
                    }, DeliveryFeeErrorCallback())
        }
    }

    override fun initData() {
        // The extra must be a GoodBeanA; the cast fails otherwise. cartItems is set here and read
        // by loadDeliveryFee and the service-point click.
        goodBean = intent.getSerializableExtra("info") as GoodBeanA
        cartItems = goodBean!!.content
        showCart(cartItems as MutableList<CarResultVO>)
    }

    var cartItems: List<CarResultVO>? = null
        private set

    /**
     * Adds to productCount and totalPrice rather than resetting them, so the totals hold only
     * because initData calls this once.
     */
    private fun showCart(carts: List<CarResultVO>) {
        findViewById<CustomExpandableListView>(R.id.expandableListView).setGroupIndicator(null)
        findViewById<CustomExpandableListView>(R.id.expandableListView).setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            // Returning true consumes group clicks, so the groups expanded below cannot be
            // collapsed.
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                return true
            }
        })
        val cartAdapter = OrderCartAdapter(this, carts)
        findViewById<CustomExpandableListView>(R.id.expandableListView).setAdapter(cartAdapter)

        for (index in carts.indices) {
            findViewById<CustomExpandableListView>(R.id.expandableListView).expandGroup(index)
        }

        for (index in carts.indices) {
            for (indexChild in carts[index].items!!.indices) {
                // Quantities are strings, so a non-numeric value throws NumberFormatException.
                productCount += Integer.parseInt(carts[index].items!![indexChild].quantity!!)
            }
            totalPrice += carts[index].total!!.toInt()
        }



        findViewById<TextView>(R.id.tvCount).text = "${productCount}件"
        // Shows the goods total only, e.g. 12000 shows "¥120.0". The final price with delivery
        // appears only after a fee query succeeds.
        findViewById<TextView>(R.id.tvPrice).text = "¥" + (totalPrice / 100).toString()


        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val orderCreateVO = OrderCreateVO()
            // Every order is sent with invoiceStatus 1, whether or not an invoice was chosen.
            orderCreateVO.invoiceStatus = 1

            if (invoiceRequest != null) {
                orderCreateVO.orderInvoiceReqVO = invoiceRequest
            }

            orderCreateVO.orderType = if (deliveryType == "HOME_DELIVERY") "HOME_DELIVERY" else "SERVICE_POINT"

            // The destination required depends on deliveryType. If it is missing, a toast is shown
            // and the listener returns before any request is made.
            if (deliveryType == "HOME_DELIVERY") {
                if (addressId == null) {
                    ToastUtils.showText("请先选择收货地址")
                    return@setOnClickListener
                } else {
                    orderCreateVO.orderConsigneeId = addressId
                }
            } else {
                if (servicePointId == null) {
                    ToastUtils.showText("请选择服务点")
                    return@setOnClickListener
                } else {
                    orderCreateVO.siteId = servicePointId
                }
            }



            // This is assigned after invoiceRequest, so an invoice picked on the invoice screen
            // replaces any earlier value.
            if (selectedInvoice != null) {
                orderCreateVO.orderInvoiceReqVO = selectedInvoice
            }

            // Builds one ProductsInfo per cart item across all groups, keeping the quantity string
            // and the sku.
            val products = mutableListOf<ProductsInfo>()
            for (index in carts.indices) {
                for (indexChild in carts[index].items!!.indices) {
                    val productInfo = ProductsInfo()
                    productInfo.purchaseQuantity = (carts[index].items!![indexChild].quantity)
                    productInfo.sku = carts[index].items!![indexChild].sku

                    products.add(productInfo)
                }


            }
            orderCreateVO.productsInfo = products
            // Sends 0 if no fee query has succeeded yet, for example when there is no default
            // address and no pick was made.
            orderCreateVO.deliveryAmount = deliveryFee

            ApiClient.getInstance().createOrder(orderCreateVO)
                    .compose(RxTransformers.applyLoading(getCompositeDisposable(), this))
                    .subscribe(object : HttpResultSubscriber<OrderResultVO>() {
                        // A null result does nothing; otherwise the order is passed to the
                        // PaymentFragment under "info".
                        override fun onSuccess(orderResultVO: OrderResultVO?) {
                            if (orderResultVO != null) {
                                val paymentFragment = PaymentFragment()
                                val bundle = Bundle()
                                bundle.putSerializable("info", orderResultVO)
                                paymentFragment.arguments = bundle
                                paymentFragment.show(fragmentManager, "tag")
                            }
                        }
                    }, SubmitErrorCallback())
        }
    }

    override fun shouldShowTitleBarDefault(): Boolean {
        return false
    }

    override fun initPresenter() {
    }

    override fun getLayoutId(): Int {
        return R.layout.m_activity_confirm_order
    }

    override fun getTitleRes(): Int {
        return R.string.app_name
    }


    /**
     * 服务点、收货地址、发票选择回传
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter shadows the companion field, so the qualified name is needed to compare
        // against 135.
        if (resultCode == ConfirmOrderActivity.resultCode) {
            if (requestCode == 123) {
                // A service-point pick updates only the id and the label; the delivery fee is not
                // requested again.
                val respond = data!!.getSerializableExtra("ServicePointResult") as ServicePointResult
                servicePointId = respond.id
                findViewById<TextView>(R.id.servicePointTv).text = respond.address
            } else if (requestCode == 100) {
                val address = data!!.getSerializableExtra("address") as AddressVO
                addressId = address.id
                findViewById<TextView>(R.id.userPhoneTv).text = address.contactMobile
                findViewById<TextView>(R.id.usernameTv).text = address.contactUser
                findViewById<TextView>(R.id.tvMyAddress).text = address.detailAddress
                val isDefault = address.mkAsDefault
                // The default tag is shown only when mkAsDefault equals 1; null or any other value
                // hides it.
                if (isDefault == null || isDefault.toInt() != 1) {
                    findViewById<TextView>(R.id.tvDefaultTag).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvDefaultTag).visibility = View.VISIBLE
                }
                deliveryAmountVO.cityCode = address.cityCode
                deliveryAmountVO.districtCode = address.districtCode
                deliveryAmountVO.provinceCode = address.provinceCode

                // A new address changes the region codes, so the fee and the final price are
                // fetched again.
                loadDeliveryFee()
            } else if (requestCode == 1220) {
                // The invoice title becomes the hint text, and the stored VO is attached at
                // submit.
                selectedInvoice = data!!.getSerializableExtra("OrderInvoiceReqVO") as OrderInvoiceReqVO
                findViewById<TextView>(R.id.tvInvoiceHint).text = selectedInvoice!!.invoiceTitle
            }
        }
    }

    /**
     * Each of these error callbacks only prints the stack trace, so a failed request leaves the
     * screen as it was.
     */
    class DeliveryFeeErrorCallback : ErrorSubscriber<Throwable>() {
        override fun onError(t: Throwable) {
            t.printStackTrace()
        }
    }

    class SubmitErrorCallback : ErrorSubscriber<Throwable>() {
        override fun onError(t: Throwable) {
            t.printStackTrace()
        }
    }

    class AddressErrorCallback : ErrorSubscriber<Throwable>() {
        override fun onError(t: Throwable) {
            t.printStackTrace()
        }
    }
}
