/*
 * Shows a bottom-anchored dialog where the user picks one value for each product property and a
 * quantity, then either adds the chosen variant to the cart or goes straight to order
 * confirmation. Product data arrives as a Gson LinkedTreeMap under the "info" argument, and
 * onCreateView builds one LabelsView row for each entry of its "properties" list. Each label
 * selection writes the value's code into propsMap and its display name into selectedNames. Once
 * propsMap has a key for every property, a proScale request resolves stock, price and SKU for that
 * combination. Both action buttons repeat that lookup before acting, and all requests are tied to
 * disposables, which onDestroyView clears.
 */
package com.allevel.logistics.ui.mall.widget

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.allevel.logistics.R
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.bean.AddCartReqVO
import com.allevel.logistics.ui.mall.bean.CarResultVO
import com.allevel.logistics.ui.mall.bean.ProScaleRequestVO
import com.allevel.logistics.ui.mall.bean.ProScaleResultVO
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity
import com.allevel.logistics.ui.mall.ui.cart.util.GoodBeanA
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.donkingliang.labels.LabelsView
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.disposables.CompositeDisposable

class PropsChooseDialog : DialogFragment() {

    /**
     * The whole map passed as the "info" argument; set once in onCreate and read-only from
     * outside. Buy-now reads its "merchantInfo" entry.
     */
    var info: LinkedTreeMap<*, *>? = null
        private set

    /**
     * The "productInfo" entry of info; supplies the properties, images, stock, price range, codes
     * and names used throughout the dialog.
     */
    var productInfo: LinkedTreeMap<*, *>? = null
        private set

    /**
     * Property groups read from productInfo in onCreateView; each has a "name" and an "items" list
     * whose entries carry a "name" and a "code".
     */
    var properties: List<LinkedTreeMap<*, *>>? = null
        private set

    /**
     * Collects the subscriptions passed to applyLoading, so they can all be cancelled together
     * when the view is destroyed.
     */
    protected val disposables = CompositeDisposable()

    /**
     * Maps a property title to the code of its selected value. Selecting again overwrites the key,
     * so there is at most one entry per title. Comparing its size with properties decides whether
     * a full variant has been chosen.
     */
    val propsMap = HashMap<String, String>()

    /**
     * Maps a property name to the selected value's display name; used only to build the summary
     * text.
     */
    val selectedNames = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        // Precondition: arguments must hold a serialized LinkedTreeMap under "info", or the
        // non-null assertions throw here.
        info = arguments!!.getSerializable("info") as LinkedTreeMap<*, *>?
        productInfo = info!!["productInfo"] as LinkedTreeMap<*, *>?
    }

    override fun onAttach(context: Context?) {
        // Rejects any host that does not implement OnPropsSelectedListener before attaching, so
        // the dialog can only be shown from such an activity.
        if (activity !is OnPropsSelectedListener) {
            throw IllegalStateException("fragment 所在的activity必须实现OnSelected接口")
        }
        super.onAttach(context)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the dialog's title bar before content is set; onActivityCreated requests the
        // same feature again on the window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = inflater.inflate(R.layout.m_props_choose_dialog, null)
        val mExitIv = root.findViewById<ImageView>(R.id.mExitIv)
        val ivLogo = root.findViewById<ImageView>(R.id.ivLogo)
        val tvPrice = root.findViewById<TextView>(R.id.tvPrice)
        val tvStock = root.findViewById<TextView>(R.id.tvStock)
        val tvAddToCar = root.findViewById<TextView>(R.id.tvAddToCar)
        val mAdditionTv = root.findViewById<ImageView>(R.id.additionTv)
        val mCountTv = root.findViewById<TextView>(R.id.countTv)
        val mReduceTv = root.findViewById<ImageView>(R.id.reduceTv)
        val buyNow = root.findViewById<TextView>(R.id.buyNow)
        val llPropsChoose = root.findViewById<LinearLayout>(R.id.llPropsChoose)
        // The casts assume Gson's shape: properties is a list of maps and detailImg is a list of
        // URL strings. The first image becomes the thumbnail.
        properties = productInfo!!["properties"] as List<LinkedTreeMap<*, *>>
        val lbImgs = productInfo!!["detailImg"] as List<String>
        Glide.with(activity).load(ImageLoader2.buildThumbnailUrl(lbImgs[0])).into(ivLogo)

        // Gson parses JSON numbers as Double, so the initial stock is shown with a decimal part;
        // for example, 12 renders as 12.0.
        tvStock.text = "库存 " + (productInfo!!["stock"] as Double?).toString() + "件"

        // Until a full combination is chosen, the price is shown as a range: minPrice and maxPrice
        // go through formatCentsString and are joined by a dash.
        tvPrice.text = CommonUtils.formatCentsString(productInfo!!["minPrice"].toString()) + "-" + CommonUtils.formatCentsString(productInfo!!["maxPrice"].toString())
        // Builds one inflated row per property: a title plus a LabelsView of that property's value
        // names, in the order of its items list.
        var i = 0
        while (i < properties!!.size) {
            val viewlabel = View.inflate(activity, R.layout.m_item_props_choose, null)
            val tvPropsTitle = viewlabel.findViewById<TextView>(R.id.tvPropsTitle);
            val label = viewlabel.findViewById<LabelsView>(R.id.labels);
            tvPropsTitle.text = properties!![i]["name"] as CharSequence?
            val list = ArrayList<String>()
            val items = properties!![i]["items"] as List<LinkedTreeMap<*, *>>
            var j = 0
            while (j < items.size) {
                list.add(items[j]["name"] as String)
                j++
            }
            label.setLabels(list)
            // Copies the row index because Kotlin lambdas capture the var i itself; without this
            // copy, every listener would read the loop's final value.
            val propIndex = i
            // The position reported by LabelsView indexes straight into items, because the labels
            // were added in the same order.
            label.setOnLabelSelectChangeListener { label, string, isSelect, position ->
                if (isSelect) {
                    // Keyed by the row's title text, which was set from the property's name, so
                    // this key matches the one selectedNames uses.
                    propsMap[tvPropsTitle.text.toString()] = items[position]["code"].toString()

                    selectedNames[properties!![propIndex]["name"].toString()] = items[position]["name"] as String
                    // The summary view is looked up on the fragment's root view, which exists by
                    // the time the user can tap a label.
                    val tvSelectProp = view!!.findViewById<TextView>(R.id.tvSelectProp)
                    tvSelectProp.text = buildSelectedText(selectedNames, properties)

                    // The refresh fires only when every property has a value. For example, with
                    // two properties, picking the first does nothing and picking the second calls
                    // updateStockAndPrice.
                    if (propsMap.isNotEmpty()) {
                        if (propsMap.keys.size == properties!!.size) {
                            updateStockAndPrice(propsMap)
                        }
                    }
                } else {
                    // Deselecting removes this property from both maps, which leaves fewer keys
                    // than properties, so the refresh check below is skipped.
                    propsMap.remove(tvPropsTitle.text.toString())
                    selectedNames.remove(properties!![propIndex]["name"].toString())

                    val tvSelectProp = view!!.findViewById<TextView>(R.id.tvSelectProp)
                    tvSelectProp.text = buildSelectedText(selectedNames, properties)
                    if (propsMap.isNotEmpty()) {
                        if (propsMap.keys.size == properties!!.size) {
                            updateStockAndPrice(propsMap)
                        }
                    }
                }
            }
            llPropsChoose.addView(viewlabel)
            i++
        }

        // Closing only dismisses; no selection is passed back to the host activity.
        mExitIv.setOnClickListener { dismiss() }

        // Both buttons edit the count text in place, and the purchase flows later parse that text
        // back into an Int.
        mAdditionTv.setOnClickListener(IncreaseCountListener(mCountTv))
        mReduceTv.setOnClickListener(DecreaseCountListener(mCountTv))

        tvAddToCar.setOnClickListener {
            // A full combination is required before any request is sent.
            if (propsMap.keys.size < properties!!.size) {
                ToastUtils.showText("请选择商品属性")
            } else {
                //加入购物车
                val reqVO = ProScaleRequestVO()
                // propertyValueCodes are gathered in the HashMap's key iteration order, not in the
                // order of properties.
                reqVO.productCode = productInfo!!["productCode"] as String?
                val codes = ArrayList<String>()
                for (key in propsMap.keys) {
                    codes.add(propsMap[key]!!)
                }
                reqVO.propertyValueCodes = codes

                // Resolves the SKU and stock for the chosen combination first, then posts addCart
                // from the success callback, so the two requests run one after the other.
                ApiClient.service()
                        .proScale(reqVO)
                        .compose(RxTransformers.applyLoading(disposables, activity))
                        .subscribe(object : HttpResultSubscriber<ProScaleResultVO>() {
                            @SuppressLint("CheckResult")
                            override fun onSuccess(proResult: ProScaleResultVO?) {
                                proResult?.let {
                                    // A quantity above the returned stock only shows a toast. For
                                    // example, count 3 with stock 2 stops here, while count 2 goes
                                    // on.
                                    if (mCountTv.text.toString().toInt() > it.stock!!) {
                                        ToastUtils.showText("库存不足")
                                    } else {
                                        val request = AddCartReqVO()
                                        request.purchaseQuantity = mCountTv.text.toString().toInt()
                                        request.sku = it.sku
                                        ApiClient.service()
                                                .addCart(request)
                                                .compose(RxTransformers.applyLoading(disposables, activity))
                                                .subscribe(object : HttpResultSubscriber<String>() {
                                                    override fun onSuccess(data: String?) {
                                                        ToastUtils.showText("成功加入购物车")
                                                        // The dialog closes only after the cart request
                                                        // succeeds. On either error path it stays open and
                                                        // the exception is only printed.
                                                        dismiss()
                                                    }

                                                }, object : ErrorSubscriber<Throwable>() {
                                                    override fun onError(e: Throwable) {
                                                        e.printStackTrace()
                                                    }
                                                })
                                    }
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                            }
                        })

            }
        }

        buyNow.setOnClickListener {
            // Same guard and the same proScale lookup as add-to-cart, but success opens order
            // confirmation instead of calling addCart.
            if (propsMap.keys.size < properties!!.size) {
                ToastUtils.showText("请选择商品属性")
            } else {
                //立即购买
                val reqVO = ProScaleRequestVO()
                reqVO.productCode = productInfo!!["productCode"] as String?
                val codes = ArrayList<String>()
                for (key in propsMap.keys) {
                    codes.add(propsMap[key]!!)
                }
                reqVO.propertyValueCodes = codes

                ApiClient.service()
                        .proScale(reqVO)
                        .compose(RxTransformers.applyLoading(disposables, activity))
                        .subscribe(object : HttpResultSubscriber<ProScaleResultVO>() {
                            @SuppressLint("CheckResult")
                            override fun onSuccess(proResult: ProScaleResultVO?) {
                                proResult?.let {
                                    if (mCountTv.text.toString().toInt() > it.stock!!) {
                                        ToastUtils.showText("库存不足")
                                    } else {
                                        // Builds a single-merchant, single-item order in the
                                        // CarResultVO shape and hands it to ConfirmOrderActivity
                                        // through GoodBeanA.content.
                                        val bean = GoodBeanA(null)

                                        val carResultVOs= ArrayList<CarResultVO>()
                                        val vo = CarResultVO()
                                        // Everything below, including dismissing and starting the
                                        // confirmation screen, runs only when info carries
                                        // merchantInfo.
                                        if (info!!["merchantInfo"] != null) {
                                            val merchantInfo = info!!["merchantInfo"] as LinkedTreeMap<String, Any>

                                            vo.merchantName = merchantInfo["merchantName"] as String?

                                            val items= ArrayList<CarResultVO.CartRespItemVO>()
                                            val item = CarResultVO.CartRespItemVO()
                                            // Merchant code, product name and logo come from the
                                            // locally held productInfo; SKU and price come from
                                            // the proScale response.
                                            item.merchantCode = productInfo!!["merchantCode"] as String?
                                            item.quantity = mCountTv.text.toString()
                                            item.sku = proResult.sku
                                            item.productName = productInfo!!["productName"] as String?
                                            item.price = proResult.price
                                            item.logo = productInfo!!["logo"] as String?
                                            items.add(item)

                                            vo.items = items

                                            // The line total is unit price times quantity. For
                                            // example, price 1500 with quantity "2" gives a total
                                            // of 3000.
                                            vo.total = proResult.price!! * item.quantity!!.toInt()

                                            carResultVOs.add(vo)

                                            bean.content = carResultVOs

                                            // The dialog is dismissed before the confirmation
                                            // screen starts; the host activity reference is still
                                            // used to launch it.
                                            dismiss()

                                            ConfirmOrderActivity.start(activity!!, bean)
                                        }
                                    }
                                }
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                            }
                        })

            }
        }

        return root
    }

    @SuppressLint("CheckResult")
    private fun updateStockAndPrice(propsMap: java.util.HashMap<String, String>) {
        val reqVO = ProScaleRequestVO()
        reqVO.productCode = productInfo!!["productCode"] as String?
        val codes = ArrayList<String>()
        for (key in propsMap.keys) {
            codes.add(propsMap[key]!!)
        }

        reqVO.propertyValueCodes = codes

        ApiClient.service()
                .proScale(reqVO)
                .compose(RxTransformers.applyLoading(disposables, activity))
                .subscribe(object : HttpResultSubscriber<ProScaleResultVO>() {
                    @SuppressLint("CheckResult")
                    override fun onSuccess(proResult: ProScaleResultVO?) {
                        proResult?.let {
                            // The views are found again through R.id at response time,
                            // because the local references from onCreateView are not in scope
                            // here. Nothing is updated if the view has already been destroyed.
                            val root = this@PropsChooseDialog.view ?: return@let
                            val tvStock = root.findViewById<TextView>(R.id.tvStock)
                            // Shows the returned stock as it is, without the unit suffix the
                            // initial text carries.
                            tvStock.text = "库存 " + it.stock
                            val tvPrice = root.findViewById<TextView>(R.id.tvPrice)
                            tvPrice.text = CommonUtils.formatCents(it.price)
                        }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Walks properties in list order rather than the map's order, so selected names appear in the
     * same order as the rows. Each name gets a trailing comma; for example, Color=Red and Size=L
     * yield the prefix followed by "Red,L,".
     */
    private fun buildSelectedText(selectedNames: HashMap<String, String>, properties: List<LinkedTreeMap<*, *>>?): CharSequence {
        var text = "已选: "
        // With nothing selected, only the prefix is returned and properties is never read.
        if (selectedNames.isNotEmpty()) {
            var i = 0
            while (i < properties!!.size) {
                val propName = properties[i]["name"].toString()
                if (selectedNames[propName] != null) {
                    text += (selectedNames[propName] + ",")
                }
                i++
            }
        }
        return text
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Styles the window once the dialog exists: transparent background, anchored to the
        // bottom, full width and content height.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        super.onActivityCreated(savedInstanceState)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val win = dialog.window
        val params = win!!.attributes
        // Gravity is set on the window's attributes object; the setLayout call below pushes the
        // attributes back to the window along with the width and height.
        params.gravity = Gravity.BOTTOM
        dialog.window!!.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

    }

    override fun onDestroyView() {
        // Cancels pending requests so their callbacks don't run against a destroyed view. clear,
        // unlike dispose, keeps the container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Increments with no upper bound; stock is checked only when a purchase button is pressed.
     */
    private class IncreaseCountListener constructor(private val countTv: TextView) : View.OnClickListener {

        override fun onClick(v: View) {
            var count = countTv.text.toString().toInt()
            countTv.text = (++count).toString()
        }
    }

    private class DecreaseCountListener constructor(private val countTv: TextView) : View.OnClickListener {

        override fun onClick(v: View) {
            var count = countTv.text.toString().toInt()
            // The floor is 1: at 1 a toast is shown and the count stays unchanged.
            if (count == 1)
                ToastUtils.showText("不能再减了哦")
            else
                countTv.text = (--count).toString()
        }
    }

    /**
     * 通过限定了回调接口的形式，确定了fragment的使用场景:
     * 即，只能是activity创建fragment时使用
     */
    interface OnPropsSelectedListener
}
