/*
 * Shows one product's detail screen. It reads a product code from the launching intent, fetches
 * the detail as a loosely typed Gson map, and fills the banner, shop, price, review, intro image
 * and property views from it. The whole response is kept in productData, which later click
 * handlers and the property dialog read, so those handlers only work after the detail request has
 * succeeded. Buy-now and add-to-cart both first ask the server for the price and stock of the
 * property values marked checked in the response. They then either open order confirmation with a
 * one-item order or post a one-unit cart request.
 */
package com.allevel.logistics.ui.mall.ui.home.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.AddCartReqVO
import com.allevel.logistics.ui.mall.bean.CarResultVO
import com.allevel.logistics.ui.mall.bean.ProScaleRequestVO
import com.allevel.logistics.ui.mall.bean.ProScaleResultVO
import com.allevel.logistics.ui.mall.bean.ProductEvaluateReqVO
import com.allevel.logistics.ui.mall.ui.base.BaseActivity2
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity
import com.allevel.logistics.ui.mall.ui.cart.util.GoodBeanA
import com.allevel.logistics.ui.mall.ui.home.search.shop.ShopDetailActivity
import com.allevel.logistics.ui.mall.ui.index.MainActivity
import com.allevel.logistics.ui.mall.widget.PropsChooseDialog
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.google.gson.internal.LinkedTreeMap
import kotlinx.android.synthetic.main.m_activity_product_detail_normal.*
import java.io.Serializable
import java.util.ArrayList

/** 商品详情页 */
class ProductDetailActivity : BaseActivity2(), PropsChooseDialog.OnPropsSelectedListener {

    /**
     * The views used below (ivBack, banner_p_image, priceTv and the rest) are reached through the
     * Kotlin synthetic import of this layout.
     */
    override val layoutResId: Int
        get() = R.layout.m_activity_product_detail_normal

    override fun isTitleBarVisible(): Boolean = true
    override fun getTitleResId(): Int = R.string.app_name

    override fun onPrepareData() {}

    override fun setupBackButton() {
        ivBack.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("CheckResult")
    override fun loadProductDetail() {
        // This is null when the activity was started without the extra, and it is passed to the
        // request unchecked; Launcher.start sets it.
        val productCode = intent.getStringExtra("productCode")
        ApiClient.getService()
            .getProductDetail(productCode)
            .compose(RxTransformers.doLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<Any>() {
                // Success and failure go to separate subscribers: this anonymous one binds the
                // views, while LoadErrorHandler only logs.
                override fun onSuccess(result: Any?) {
                    // A null body ends here without touching the views, so they keep their layout
                    // defaults.
                    result ?: return
                    // Gson deserializes JSON objects into LinkedTreeMap, so this cast assumes an
                    // object at the top level. The map is stored so that later click handlers can
                    // read merchantInfo and latestEvaluate from it.
                    productData = result as LinkedTreeMap<String, Any>
                    // productInfo must be present; a missing key makes this non-null cast throw.
                    val productInfo = productData["productInfo"] as LinkedTreeMap<*, *>
                    bindDetailViews(productInfo)
                }
            }, LoadErrorHandler())
    }

    /**
     * Starts empty and is replaced by the detail response; until then every lookup in it yields
     * null.
     */
    var productData: LinkedTreeMap<String, Any> = LinkedTreeMap()

    /**
     * Binds the views from productInfo (data) and the shared productData, and installs the click
     * handlers that depend on the checked properties.
     */
    private fun bindDetailViews(data: LinkedTreeMap<*, *>) {
        // detailImg must be a list. Each path becomes a full URL through ImageLoader2 and gets an
        // empty caption, which keeps the title and image lists index-aligned.
        val detailImg = data["detailImg"] as List<String>
        run {
            val detailTitles = mutableListOf<String>()
            val images = mutableListOf<String>()
            for (i in detailImg.indices) {
                detailTitles.add("")
                images.add(ImageLoader2.buildImageUrl(detailImg[i]))
            }
            banner_p_image.setData(images, detailTitles)
            // Each banner page loads its URL with Glide, center-cropped and without a fade-in.
            banner_p_image.setAdapter(BGABanner.Adapter<ImageView, String> { _, view, url, _ ->
                Glide.with(this@ProductDetailActivity)
                    .load(url)
                    .centerCrop()
                    .dontAnimate()
                    .into(view)
            })
        }
        /* 商家信息 */
        if (productData["merchantInfo"] != null) {
            // Merchant fields are read through toString, so a missing key shows the text null.
            // Gson numbers keep their double form: a totalProduct of 12 shows as 12.0件.
            val merchantInfo = productData["merchantInfo"] as LinkedTreeMap<String, Any>
            tvShopName.text = merchantInfo["merchantName"].toString()
            tvShopProductNum.text = "${merchantInfo["totalProduct"].toString()}件"
            // The shop sales figure is fixed text, not read from the response.
            tvShopSales.text = "99+"
            tvShopRate.text = "${merchantInfo["avgCommentStar"].toString()}"
            llShopInfo.setOnClickListener {
                // A missing merchantCode is passed on as the string null.
                ShopDetailActivity.launch(this, merchantInfo["merchantCode"].toString())
            }
        }

        // A null productName clears the text; a value that is not text makes the cast throw.
        productNameTv.text = data["productName"] as CharSequence?
        priceTv.text = data.formatPriceRange()
        // The sales count is fixed text.
        salesTv.text = "已售668"
        if (productData["latestEvaluate"] != null) {
            val latestEvaluate = productData["latestEvaluate"] as LinkedTreeMap<String, Any>
            if (latestEvaluate["totalEvaNum"] != null) {
                // Gson reads the count as a Double, so it is parsed and truncated for display:
                // 15.0 is shown as 15.
                tvCommentNum.text = "商品评价(${latestEvaluate["totalEvaNum"].toString().toDouble().toInt()})"
                // The review list only opens when there is at least one review; with zero, the
                // link does nothing.
                if (latestEvaluate["totalEvaNum"].toString().toDouble() > 0) {
                    viewAllTv.setOnClickListener {
                        val reqVO = ProductEvaluateReqVO()
                        // The product code here comes from productInfo, not from the intent extra.
                        reqVO.productCode = data["productCode"] as String?
                        AppraiseListActivity.start(this, reqVO)
                    }
                }
            }
            if (latestEvaluate["comment"] != null) {
                tvComments.text = latestEvaluate["comment"].toString()
            }
            if (latestEvaluate["username"] != null) {
                tvCommentUser.text = latestEvaluate["username"].toString()
            }
            if (latestEvaluate["avatar"] != null) {
                // The avatar path is expanded to a full URL; a missing avatar leaves ivCommentHead
                // unchanged.
                Glide.with(this)
                    .load(ImageLoader2.buildImageUrl(latestEvaluate["avatar"].toString()))
                    .into(ivCommentHead)
            }
        }
        // Only the first intro image is shown, as a thumbnail URL, with the launcher icon shown
        // while loading and on failure.
        if (data["introImg"] != null) {
            val introImg = data["introImg"] as List<String>
            if (introImg.isNotEmpty()) {
                Glide.with(this)
                    .load(ImageLoader2.buildThumbnailUrl(introImg[0]))
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(introImage)
            }
        }


        // The dialog receives the whole productData map; Gson's LinkedTreeMap implements
        // Serializable, so the cast holds.
        choosePropertyTv.setOnClickListener {
            val dialog = PropsChooseDialog()
            val bun = Bundle()
            bun.putSerializable("info", productData as Serializable)
            dialog.arguments = bun
            dialog.show(fragmentManager, "tag")
        }
        // Collects every item marked checked across all properties. Gson reads the JSON number 1
        // as 1.0, which is why the comparison is against a Double. For example, items Red (checked
        // 1) and Blue (checked 0) give filterText "Red," and one code in selectedCodes.
        var filterText = ""
        val selectedCodes = mutableListOf<String>()
        // properties must be present; a null value makes this cast throw.
        val propertyNameList = data["properties"] as List<LinkedTreeMap<*, *>>
        for (i in propertyNameList.indices) {
            val items = propertyNameList[i]["items"] as List<LinkedTreeMap<*, *>>
            for (j in items.indices) {
                val checked = items[j]["checked"]
                if (checked == 1.0) {
                    filterText += "${items[j]["name"]},"
                    // A checked item without a string code throws here.
                    val code = items[j]["code"] as String
                    selectedCodes.add(code)
                }
            }
        }
        // The text keeps a trailing comma after the last name.
        tvdDefaultProps.text = filterText
        // selectedCodes is captured once, from the response's checked flags, and is reused on
        // every tap.
        buyNow.setOnClickListener {
            val reqVO = ProScaleRequestVO()
            reqVO.productCode = data["productCode"] as String?
            reqVO.propertyValueCodes = selectedCodes
            // `this` here is still the activity, because a click lambda does not rebind it.
            ApiClient.getService()
                .getProductPrice(reqVO)
                .compose(RxTransformers.doLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<ProScaleResultVO>() {
                    @SuppressLint("CheckResult")
                    override fun onSuccess(result: ProScaleResultVO?) {
                        if (result != null) {
                            // A null stock throws; a stock below 1 stops with a toast, and no
                            // order screen opens.
                            if (result.stock!! < 1) {
                                ToastUtils.showText("库存不足")
                                return
                            }
                            // Builds a one-merchant, one-item order for ConfirmOrderActivity;
                            // nothing is built or opened when merchantInfo is absent.
                            val goodsBean = GoodBeanA(null)
                            val carResultVOList: MutableList<CarResultVO> = ArrayList()
                            val carResultVO = CarResultVO()
                            if (productData["merchantInfo"] != null) {
                                val merchantInfo =
                                    productData["merchantInfo"] as LinkedTreeMap<String, Any>
                                carResultVO.merchantName = merchantInfo["merchantName"] as String?
                                val cartRespItemVoList: MutableList<CarResultVO.CartRespItemVO> =
                                    ArrayList()
                                val cartRespItemVO = CarResultVO.CartRespItemVO()
                                // merchantCode is read from productInfo, while merchantName comes
                                // from merchantInfo.
                                cartRespItemVO.merchantCode = data["merchantCode"] as String?
                                cartRespItemVO.quantity = "1"
                                cartRespItemVO.sku = result.sku
                                cartRespItemVO.productName = data["productName"] as String?
                                cartRespItemVO.price = result.price!!
                                cartRespItemVO.logo = data["logo"] as String?
                                cartRespItemVoList.add(cartRespItemVO)
                                carResultVO.items = cartRespItemVoList
                                // With quantity fixed at "1", the total is the price converted by
                                // toInt times 1; a price of 1999 gives 1999.
                                carResultVO.total = result.price!!.toInt() * cartRespItemVO.quantity!!.toInt()
                                carResultVOList.add(carResultVO)
                                goodsBean.content = carResultVOList
                                ConfirmOrderActivity.start(this@ProductDetailActivity, goodsBean)
                            }
                        }

                    }

                }, BuyNowStockErrorHandler())
        }

        // Repeats the same price and stock check with the same selectedCodes, then posts a cart
        // request for one unit of the returned sku.
        tvAddToCar.setOnClickListener {
            val reqVO = ProScaleRequestVO()
            reqVO.productCode = data["productCode"] as String?
            reqVO.propertyValueCodes = selectedCodes
            ApiClient.getService()
                .getProductPrice(reqVO)
                .compose(RxTransformers.doLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<ProScaleResultVO>() {
                    @SuppressLint("CheckResult")
                    override fun onSuccess(result: ProScaleResultVO?) {
                        if (result != null) {
                            if (result.stock!! < 1) {
                                ToastUtils.showText("库存不足")
                                return
                            }
                            // This local reqVO shadows the outer ProScaleRequestVO of the same
                            // name.
                            val reqVO = AddCartReqVO()
                            reqVO.purchaseQuantity = 1
                            reqVO.sku = result.sku
                            // Inside the anonymous subscriber, `this` is the subscriber, so the
                            // activity is named explicitly as the loading owner.
                            ApiClient.getService()
                                .addToCart(reqVO)
                                .compose(RxTransformers.doLoading(disposables, this@ProductDetailActivity))
                                .subscribe(AddToCartSuccessHandler(), AddToCartFailureHandler())
                        }
                    }
                }, AddToCartStockErrorHandler())
        }

        llGotoCart.setOnClickListener {
            MainActivity.start(this@ProductDetailActivity, 2)
        }
    }

    /**
     * A missing minPrice or maxPrice becomes empty, so a product with neither shows only " - ".
     * The range is shown even when both ends are equal.
     */
    private fun LinkedTreeMap<*, *>.formatPriceRange(): CharSequence {
        val min = if (this["minPrice"] == null) "" else CommonUtils.formatCentsString(this["minPrice"].toString())
        val max = if (this["maxPrice"] == null) "" else CommonUtils.formatCentsString(this["maxPrice"].toString())
        return "$min - $max"
    }

    companion object Launcher {
        /**
         * Puts productCode under the same extra key that loadProductDetail reads.
         */
        fun start(ctx: Context, productCode: String?) {
            ctx.startActivity(Intent(ctx, ProductDetailActivity::class.java).putExtra("productCode", productCode))
        }
    }

}
