/*
 * Shows one repair service product, fetched by the product code passed in the launching intent,
 * and lets the user choose a quantity and start an order. loadInitialData requests the product
 * with a loading indicator. On success it stores the result in product, and bindProduct fills the
 * banner, text fields and merchant card and attaches the click handlers. The stored product is
 * what the buy button passes on, with its quantity taken from the count field.
 */
package com.allevel.logistics.ui.mall.ui.repair

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.repair.RepairProductInfoVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.widget.repair.RepairUntilEnsureFragment
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class RepairSerivceDetailActivity : BaseActivity2(), RepairUntilEnsureFragment.RepairPayCallback{
    /**
     * Starts as an empty instance and is replaced only by a non-null response; the buy handler
     * writes quantity into it before passing it on.
     */
    var product: RepairProductInfoVO = RepairProductInfoVO()

    companion object {
        fun launch(ctx: Context, productCode: String?) {
            ctx.startActivity(Intent(ctx, RepairSerivceDetailActivity::class.java)
                    .putExtra("productCode", productCode))
        }
    }

    override fun showsToolbar(): Boolean {
        return true
    }

    override fun getTitleRes(): Int {
        return R.string.app_name
    }

    override fun getLayoutRes(): Int = R.layout.m_activity_repair_service_detail

    override fun initListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

    }

    override fun onAfterInit() {
    }

    @SuppressLint("CheckResult")
    override fun loadInitialData() {
        val productCode = intent.getStringExtra("productCode")
        ApiClient.getApiMall()
                .getRepairServiceInfo(productCode)
                .compose(RxTransformers.applyLoading<RepairProductInfoVO>(disposables, this))
                .subscribe(object : HttpResultSubscriber<RepairProductInfoVO>() {
                    override fun onSuccess(newProduct: RepairProductInfoVO?) {
                        // A null body leaves the screen unbound and product unchanged.
                        if (newProduct == null) {
                            return
                        }
                        // product must be assigned before bindProduct runs, because the banner
                        // reads its images from this.product rather than from the argument.
                        product = newProduct
                        bindProduct(product)
                    }
                }, ServiceErrorHandler())
    }

    /**
     * handle error when loading product
     */
    private class ServiceErrorHandler : ErrorSubscriber<Throwable>() {
        override fun onError(t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun bindProduct(product: RepairProductInfoVO) {
        val image = this.product.image
        val links: MutableList<String> = ArrayList()
        val imagesUrl: MutableList<String?> = ArrayList()
        // One empty link per image keeps links the same length as imagesUrl, since the banner
        // takes the two lists side by side; three images give three URLs and three empty links.
        image!!.indices.mapTo(links) { "" }
        image.indices.mapTo(imagesUrl) { ImageLoader2.buildImageUrl(image[it]) }
        findViewById<BGABanner>(R.id.banner_p_image).setData(imagesUrl,links)
        findViewById<BGABanner>(R.id.banner_p_image).setAdapter(BGABanner.Adapter<ImageView, String> { banner, itemView, model, position ->
            Glide.with(this).load(model).centerCrop().dontAnimate().into(itemView)
        })

        findViewById<TextView>(R.id.productNameTv).text = product.name
        // The price is divided by 100 for display, so a value of 1250 shows as ¥12.5 and 1200 as
        // ¥12.0.
        findViewById<TextView>(R.id.priceTv).text = "¥" + (product.price!!.toDouble() / 100).toString()
        findViewById<TextView>(R.id.salesTv).text = product.sales.toString()
        findViewById<TextView>(R.id.tvdetailAddress).text = product.detailAddress
        // The lower bound is checked against the exact text "1", which shows a toast instead. Any
        // other text that parses as an integer drops by one, and text that does not parse leaves
        // the field unchanged.
        findViewById<TextView>(R.id.tv_reduce).setOnClickListener { View: View? ->
            if (findViewById<EditText>(R.id.et_count).text.toString() == "1") {
                ToastUtils.showText("不能再减了")
            } else {
                findViewById<EditText>(R.id.et_count).setText(((findViewById<EditText>(R.id.et_count).text.toString().toIntOrNull() ?: return@setOnClickListener) - 1).toString())
            }
        }
        // Increments the parsed count with no upper bound; text that is not an integer makes the
        // tap do nothing.
        findViewById<TextView>(R.id.tv_add).setOnClickListener { View: View? ->
            findViewById<EditText>(R.id.et_count).setText(((findViewById<EditText>(R.id.et_count).text.toString().toIntOrNull() ?: return@setOnClickListener) + 1).toString())
        }
        findViewById<TextView>(R.id.tvShopName).text = product.merchantName
        Glide.with(this).load(ImageLoader2.buildImageUrl(product.merchantImg)).centerCrop().dontAnimate().into(findViewById<ImageView>(R.id.ivmerchantImg))
        findViewById<TextView>(R.id.tvlegalPerson).text = product.legalPerson
        findViewById<TextView>(R.id.tvmobile).text = product.mobile
        findViewById<TextView>(R.id.tvserviceTypeText).text = product.serviceTypeText
        findViewById<TextView>(R.id.tvvehicleTypeText).text = product.vehicleTypeText
        findViewById<TextView>(R.id.tvdescription).text = product.description

        // The quantity is read from the count field at tap time; if the field does not hold an
        // integer, nothing is stored and the confirm screen is not opened.
        findViewById<TextView>(R.id.buyNow).setOnClickListener { view: View? ->
            product.quantity = findViewById<EditText>(R.id.et_count).text.toString().toIntOrNull() ?: return@setOnClickListener
            ConfirmRepairOrderActivity.start(this, product)
        }
        // Opens the shop page for this product's merchant code.
        findViewById<LinearLayout>(R.id.llShopBaseInfo).setOnClickListener{RepairShopDetailActivity.launch(this,product.merchantCode!!)}
    }

}
