/*
 * Shows one gas-order waybill and lets the driver move it forward. initListener fetches the order
 * named by the "id" extra and fills the detail fields. It then renders the last two transport
 * nodes, hands the order to the embedded map fragment and rebuilds the status-dependent action
 * area. Each status action shows a confirmation dialog, posts a status change and calls
 * initListener again to reload the whole screen. Receipt images come back through
 * onActivityResult, are compressed and uploaded, and are then either held in
 * loadImageUrl/unloadImageUrl until confirmation or saved to the order at once.
 */
package com.allevel.logistics.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import id.zelory.compressor.Compressor
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.FileResponse
import com.allevel.logistics.bean.MainOrderGasResponse
import com.allevel.logistics.bean.ReqModifyProcessStatusVo
import com.allevel.logistics.bean.ReqUpdateStatusVo
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.home.HomeMapFragment
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.GifSizeFilter
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.LoadingDialog
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Date

class GasInfoWaybillActivity : BaseActivity2() {

    companion object Launcher {
        /**
         * Opens the screen for an order id; a null id is still put in the extra, and initListener
         * then returns without loading anything.
         */
        fun start(ctx: Activity, id: String?) {
            ctx.startActivity(Intent(ctx, GasInfoWaybillActivity::class.java)
                    .putExtra("id", id))
        }
    }

    /**
     * Holds the most recently fetched order and is replaced on each successful fetch.
     */
    var order: MainOrderGasResponse? = null
    var orderId: String? = null

    /**
     * Uploaded file name of the loading receipt picked in status 25; it is set only by a type-0
     * upload, required by confirmLoad, and not cleared when the screen reloads.
     */
    var loadImageUrl: String? = null
    /**
     * Uploaded file name of the unloading receipt picked in status 30; it is set only by a type-1
     * upload, required by confirmUnload, and not cleared when the screen reloads.
     */
    var unloadImageUrl: String? = null
    /**
     * Created in initView; the fetch callback calls getOrder on it with !!, so it must exist
     * before the first response arrives.
     */
    var mapFragment: HomeMapFragment? = null

    /**
     * These request codes are shared by pickImage, GasPicViewerActivity and onActivityResult,
     * which picks the upload type from the code alone, so all four values must stay distinct.
     */
    private val loadPhotoRequestCode: Int = 111
    private val unloadPhotoRequestCode: Int = 112
    private val loadCameraRequestCode: Int = 113
    private val unloadCameraRequestCode: Int = 114

    override fun getLayoutRes(): Int {
        return R.layout.activity_gas_info_waybill
    }

    override fun initView() {
        // A new fragment replaces whatever the ll_map container holds each time the view is
        // initialised.
        mapFragment = HomeMapFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.ll_map, mapFragment!!)
            commit()
        }
    }


    @SuppressLint("CheckResult")
    override fun initListener() {
        // Without an id there is nothing to fetch and the screen stays empty; the id is cached in
        // orderId because every later request reads it from there.
        if (intent.getStringExtra("id") == null)
            return
        orderId = intent.getStringExtra("id")
        // This method is reused as the reload after every successful status change, so everything
        // it renders must tolerate running again on the same screen.
        UserApiClient.holder
                .api.getGasOrderDetails(orderId!!)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<MainOrderGasResponse>() {

                    @RequiresApi(16)
                    override fun onSuccess(response: MainOrderGasResponse?) {
                        // A null body leaves the previously rendered content as it was.
                        if (response != null) {
                            order = response

                            //region baseInfo
                            if (response.baseInfoRespVO != null) {
                                findViewById<TextView>(R.id.tv_goodsWeight).text = "${ViewUtils.formatWeight(response.baseInfoRespVO!!.goodsWeight)}吨"

                                findViewById<TextView>(R.id.tv_distance).text = "${response.baseInfoRespVO!!.distance}km"

                                findViewById<TextView>(R.id.tv_goodsName).text = "${response.baseInfoRespVO!!.goodsName}"

                                findViewById<TextView>(R.id.tv_receivedType).text = "${response.baseInfoRespVO!!.receivedTypeDesc}"

                                findViewById<TextView>(R.id.tv_customerName).text = "${response.baseInfoRespVO!!.customerName}"

                                findViewById<TextView>(R.id.tv_cargoOwner).text = "${response.baseInfoRespVO!!.cargoOwner}"

                                findViewById<TextView>(R.id.tv_companyName).text = "${response.baseInfoRespVO!!.companyName}"

                                findViewById<TextView>(R.id.tv_programmingUnit).text = "${response.baseInfoRespVO!!.programmingUnit}"

                                // These two optional fields are cleared to an empty string when
                                // their value is null.
                                findViewById<TextView>(R.id.tv_turningUnit).text = if (response.baseInfoRespVO!!.turningUnit == null) "" else "${response.baseInfoRespVO!!.turningUnit}"

                                findViewById<TextView>(R.id.tv_turningWarehouse).text = if (response.baseInfoRespVO!!.turningWarehouse == null) "" else "${response.baseInfoRespVO!!.turningWarehouse}"

                                findViewById<TextView>(R.id.tv_sendAddress).text = "${response.baseInfoRespVO!!.sendAddress}"

                                findViewById<TextView>(R.id.tv_receivedAddress).text = "${response.baseInfoRespVO!!.receivedAddress}"

                                ViewUtils.bindText(findViewById<TextView>(R.id.tv_remark), response.baseInfoRespVO!!.remark)
                            }
                            //endregion

                            //region numberInfo
                            if (response.numberInfoRespVO != null) {
                                findViewById<TextView>(R.id.tv_subOrderNumber).text = "${response.numberInfoRespVO!!.subOrderNumber}"

                                findViewById<TextView>(R.id.tv_orderNumber).text = "${response.numberInfoRespVO!!.orderNumber}"

                                findViewById<TextView>(R.id.tv_planCode).text = "${response.numberInfoRespVO!!.planCode}"

                                findViewById<TextView>(R.id.tv_customerNumber).text = "${response.numberInfoRespVO!!.customerNumber}"

                                findViewById<TextView>(R.id.tv_billNumber).text = "${response.numberInfoRespVO!!.billNumber}"

                                findViewById<TextView>(R.id.tv_billCode).text = "${response.numberInfoRespVO!!.billCode}"

                                findViewById<TextView>(R.id.tv_goodsId).text = "${response.numberInfoRespVO!!.goodsId}"
                            }
                            //endregion
                            //region subOrderStatusDesc
                            ViewUtils.bindText(findViewById<TextView>(R.id.tv_state_name), response.subOrderStatusDesc)
                            //endregion

                            if ("已完成" == response.subOrderStatusDesc) {
                                // The status text is green only when it exactly equals the
                                // completed label; any other value, including null, gets orange.
                                findViewById<TextView>(R.id.tv_state_name).setTextColor(Color.parseColor("#3BC61B"))
                            } else {
                                findViewById<TextView>(R.id.tv_state_name).setTextColor(Color.parseColor("#F9881A"))
                            }

                            renderTransportNodes(response)

                            // buildActionButtons clears ll_content before adding anything, so a
                            // reload does not stack duplicate forms or cards.
                            buildActionButtons(response)
                            mapFragment!!.getOrder(response)
                        }
                    }

                }, FetchOrderErrorHandler())

    }


    @RequiresApi(16)
    override fun initData() {
    }


    /**
     * Shows only the last two transport nodes; with five nodes, index 3 fills slot 1 and index 4
     * fills slot 2. A null list or fewer than two nodes returns early and leaves both slots as
     * they were. Tapping the node area opens GasInfoWaybillNodeActivity with the full list.
     */
    private fun renderTransportNodes(order: MainOrderGasResponse) {
        var nodes = order.transportNodeRespVOS ?: return
        if (nodes.size < 2) {
            return
        }
        var n1 = nodes[nodes.size - 2]
        var n2 = nodes[nodes.size - 1]

        val t1 = n1.nodeTime
        // The same node time is formatted with mode 0 and mode 1 into the two time fields of the
        // slot.
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_time_t1), ViewUtils.formatTime(t1, 0))
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_time_b1), ViewUtils.formatTime(t1, 1))
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_state1), n1.nodeName)
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_state_info1), n1.nodeDesc)
        findViewById<ImageView>(R.id.iv_image1).setImageResource(statusIconRes(n1.nodeStatus))

        val t2 = n2.nodeTime
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_time_t2), ViewUtils.formatTime(t2, 0))
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_time_b2), ViewUtils.formatTime(t2, 1))
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_state2), n2.nodeName)
        ViewUtils.bindText(findViewById<TextView>(R.id.tv_state_info2), n2.nodeDesc)
        findViewById<ImageView>(R.id.iv_image2).setImageResource(statusIconRes(n2.nodeStatus))

        findViewById<LinearLayout>(R.id.ll_nodes).setOnClickListener {
            GasInfoWaybillNodeActivity.start(this as Activity, nodes)
        }
    }

    /**
     * Maps a node status to its icon; null and any status not listed fall back to the default
     * icon.
     */
    private fun statusIconRes(status: Int?): Int {
        return when (status) {
            24 -> R.mipmap.ic_state_yjd_s
            25 -> R.mipmap.ic_state_yddzcd_s
            29 -> R.mipmap.ic_state_yzc_s
            30 -> R.mipmap.ic_state_yddxcd_s
            35 -> R.mipmap.ic_state_yxc_s
            40 -> R.mipmap.ic_state_yqd_s
            else -> R.mipmap.ic_state_ydyfp_s
        }
    }

    /**
     * Resets the action area by clearing ll_content and hiding tv_submit, then rebuilds it from
     * subOrderStatus. 24 and 29 show an arrival button, 29 also adds the load card, and 25 shows a
     * load-confirm button with an empty loading form. 30 shows a delivery-confirm button with the
     * load card and an empty unloading form. 35 and 40 show only the load and unload cards, and
     * any other or null status leaves the area empty.
     */
    private fun buildActionButtons(order: MainOrderGasResponse) {
        val content = findViewById<LinearLayout>(R.id.ll_content)
        content.removeAllViews()
        val submit = findViewById<TextView>(R.id.tv_submit)
        submit.visibility = View.GONE

        val inflater = LayoutInflater.from(this)
        when (order.subOrderStatus) {
            24 -> {
                findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                ViewUtils.bindText(findViewById<TextView>(R.id.tv_submit), "到达装车点")
                findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                    showArriveLoadDialog(order)
                }
            }
            25 -> {
                findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                ViewUtils.bindText(findViewById<TextView>(R.id.tv_submit), "确认装车")
                findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                    confirmLoad()
                }
                // The form is inflated without a parent and added to ll_content, which is why
                // confirmLoad can later find et_value_zc through the activity's findViewById.
                val view = inflater.inflate(R.layout.layout_zc_create, null)
                view.findViewById<ImageView>(R.id.iv_image_zc).setOnClickListener {
                    // Tapping the placeholder starts a pick whose result is uploaded as type 0 and
                    // held until confirmLoad.
                    pickImage(loadPhotoRequestCode)
                }
                content.addView(view)
            }
            29 -> {
                findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                ViewUtils.bindText(findViewById<TextView>(R.id.tv_submit), "到达卸车点")
                findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                    showArriveUnloadDialog(order)
                }
                // Type 1 adds only the load card; the unload card also needs type 2.
                addInfoCards(order, 1)
            }
            30 -> {
                findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                ViewUtils.bindText(findViewById<TextView>(R.id.tv_submit), "确认送达")
                findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                    confirmUnload()
                }
                addInfoCards(order, 1)
                val view = inflater.inflate(R.layout.layout_xc_create, null)
                view.findViewById<ImageView>(R.id.iv_image_xc).setOnClickListener {
                    pickImage(unloadPhotoRequestCode)
                }
                content.addView(view)
            }
            35 -> {
                addInfoCards(order, 2)
            }
            40 -> {
                addInfoCards(order, 2)
            }
            else -> {
            }
        }
    }

    /**
     * Appends a load card when loadInfoRespVO exists and, only for type 2, an unload card when
     * unloadInfoRespVO exists. Each card shows the recorded weight and receipt image and has an
     * edit button that opens confirmWeightDialog. Tapping the image opens GasPicViewerActivity
     * with a camera request code, so a replacement image comes back through onActivityResult.
     */
    private fun addInfoCards(order: MainOrderGasResponse, type: Int) {
        val inflater = LayoutInflater.from(this)
        if (order.loadInfoRespVO != null) {
            val view = inflater.inflate(R.layout.layout_zc_info, null)
            view.findViewById<TextView>(R.id.tv_value_zc).text = "${ViewUtils.formatWeight(order.loadInfoRespVO!!.actualLoadWeight)}吨"
            Glide.with(this as Context).load(ImageLoader2.buildImageUrl(order.loadInfoRespVO!!.imageUrl)).into(view.findViewById<ImageView>(R.id.iv_image_zc))
            // The edit button is hidden only for status 40; a null status still shows it.
            if (order.subOrderStatus == null || order.subOrderStatus!! != 40) {
                view.findViewById<TextView>(R.id.tv_btn).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tv_btn).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.tv_btn).setOnClickListener {
                confirmWeightDialog(0)
            }
            view.findViewById<ImageView>(R.id.iv_image_zc).setOnClickListener {
                // The viewer result arrives as request 113, which onActivityResult uploads as type
                // 2 and saves straight to the order.
                GasPicViewerActivity.start(this, ImageLoader2.buildImageUrl(order.loadInfoRespVO!!.imageUrl), order.subOrderStatus!!, loadCameraRequestCode)
            }
            findViewById<LinearLayout>(R.id.ll_content).addView(view)
        }

        if (type == 2 && order.unloadInfoRespVO != null) {
            val view = inflater.inflate(R.layout.layout_xc_info, null)
            view.findViewById<TextView>(R.id.tv_value_xc).text = "${ViewUtils.formatWeight(order.unloadInfoRespVO!!.actualUnloadWeight)}吨"
            Glide.with(this as Context).load(ImageLoader2.buildImageUrl(order.unloadInfoRespVO!!.imageUrl)).into(view.findViewById<ImageView>(R.id.iv_image_xc))
            if (order.subOrderStatus == null || order.subOrderStatus!! != 40) {
                view.findViewById<TextView>(R.id.tv_btn).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tv_btn).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.tv_btn).setOnClickListener {
                confirmWeightDialog(1)
            }
            view.findViewById<ImageView>(R.id.iv_image_xc).setOnClickListener {
                // The viewer result arrives as request 114, which onActivityResult uploads as type
                // 3 and saves straight to the order.
                GasPicViewerActivity.start(this, ImageLoader2.buildImageUrl(order.unloadInfoRespVO!!.imageUrl), order.subOrderStatus!!, unloadCameraRequestCode)
            }
            findViewById<LinearLayout>(R.id.ll_content).addView(view)
        }
    }

    //确认弹框 ，到达装车点
    @SuppressLint("CheckResult")
    private fun showArriveLoadDialog(response: MainOrderGasResponse) {
        // Picks the prompt from currentDistance: null gives the no-location wording and a value
        // above 2, such as 2.5, gives the far-away wording. A value of 2 or less, or a missing
        // addressInfoRespVO, keeps the default prompt.
        var content = "是否确认已到达指定的装车点？"
        if (response.addressInfoRespVO != null) {
            if (response.addressInfoRespVO!!.currentDistance == null) {
                content = "无法获取当前位置信息，是否确认已到达指定的装车点？"
            } else if (response.addressInfoRespVO!!.currentDistance!!.toDouble() > 2) {
                content = "系统当前定位地点与指定的装车点距离较远，是否确认已到达指定的装车点？"
            }
        }
        DialogUtils.showConfirmDialog(this, "到达装车点", content) {
                    // On confirm, posts status 2 for this order with no weight or image, then
                    // reloads the screen so the next action appears.
                    val vo = ReqModifyProcessStatusVo()
                    vo.id = orderId
                    vo.status = 2
                    UserApiClient.holder
                            .api.modifyProcessStatus(vo)
                            .compose(RxTransformers.applyLoading(disposables, this))
                            .subscribe(object : HttpResultSubscriber<String>() {
                                override fun onSuccess(response: String?) {
                                    ToastUtils.showText("签到成功！")
                                    initListener()
                                }
                            }, ArriveLoadErrorHandler())
                }
    }

    @SuppressLint("CheckResult")
    private fun confirmLoad() {
        // Validation runs before any dialog opens. Empty text asks for a weight, and text that is
        // not a number or is 0 or below is rejected: "abc" parses to null, becomes 0.0 and fails,
        // while "12.5" passes. A null loadImageUrl means no receipt upload has finished yet.
        val rawValue = findViewById<EditText>(R.id.et_value_zc).text.toString()
        if ("" == rawValue) {
            ToastUtils.showText("请填写装车重量！")
            return
        }
        if ((rawValue.toDoubleOrNull() ?: 0.0) <= 0) {
            ToastUtils.showText("装车重量不能小于0！")
            return
        }
        if (loadImageUrl == null) {
            ToastUtils.showText("请上传装车单据！")
            return
        }
        // The confirm lambda uses the rawValue captured above, so editing the field while the
        // dialog is open does not change what is sent.
        DialogUtils.showConfirmDialog(this, "确认装车", "是否确认装车已完成？") {
                    val vo = ReqModifyProcessStatusVo()
                    vo.id = orderId
                    vo.actualWeight = rawValue.toDouble()
                    vo.imageUrl = loadImageUrl
                    // Status 3 carries the parsed weight and the uploaded receipt name; success
                    // reloads the screen.
                    vo.status = 3
                    UserApiClient.holder
                            .api.modifyProcessStatus(vo)
                            .compose(RxTransformers.applyLoading(disposables, this))
                            .subscribe(object : HttpResultSubscriber<String>() {
                                override fun onSuccess(response: String?) {
                                    ToastUtils.showText("装车成功！")
                                    initListener()
                                }
                            }, ConfirmLoadErrorHandler())
                }
    }

    @SuppressLint("CheckResult")
    private fun showArriveUnloadDialog(response: MainOrderGasResponse) {
        // Chooses the prompt the same way as showArriveLoadDialog but from currentUnloadDistance,
        // with the same threshold of 2; confirming posts status 4 and reloads.
        var content = "是否确认已到达指定的卸车点？"
        if (response.addressInfoRespVO != null) {
            if (response.addressInfoRespVO!!.currentUnloadDistance == null) {
                content = "无法获取当前位置信息，是否确认已到达指定的卸车点？"
            } else if (response.addressInfoRespVO!!.currentUnloadDistance!!.toDouble() > 2) {
                content = "系统当前定位地点与指定的装车点距离较远，是否确认已到达指定的卸车点？"
            }
        }

        DialogUtils.showConfirmDialog(this, "到达卸车点", content) {
                    val vo = ReqModifyProcessStatusVo()
                    vo.id = orderId
                    vo.status = 4
                    UserApiClient.holder
                            .api.modifyProcessStatus(vo)
                            .compose(RxTransformers.applyLoading(disposables, this))
                            .subscribe(object : HttpResultSubscriber<String>() {
                                override fun onSuccess(response: String?) {
                                    ToastUtils.showText("签到成功！")
                                    initListener()
                                }
                            }, ArriveUnloadErrorHandler())
                }
    }

    @SuppressLint("CheckResult")
    private fun confirmUnload() {
        // Mirrors confirmLoad, using the et_value_xc field and unloadImageUrl, and posts status 5
        // on confirm.
        val rawValue = findViewById<EditText>(R.id.et_value_xc).text.toString()
        if ("" == rawValue) {
            ToastUtils.showText("请填写卸车重量！")
            return
        }
        if ((rawValue.toDoubleOrNull() ?: 0.0) <= 0) {
            ToastUtils.showText("卸车重量不能小于0！")
            return
        }
        if (unloadImageUrl == null) {
            ToastUtils.showText("请上传卸车单据！")
            return
        }

        DialogUtils.showConfirmDialog(this, "确认卸车", "是否确认卸车已完成？") {
                    val vo = ReqModifyProcessStatusVo()
                    vo.id = orderId
                    vo.actualWeight = rawValue.toDouble()
                    vo.imageUrl = unloadImageUrl
                    vo.status = 5
                    UserApiClient.holder
                            .api.modifyProcessStatus(vo)
                            .compose(RxTransformers.applyLoading(disposables, this))
                            .subscribe(object : HttpResultSubscriber<String>() {
                                override fun onSuccess(response: String?) {
                                    ToastUtils.showText("卸车成功！")
                                    initListener()
                                }
                            }, ConfirmUnloadErrorHandler())
                }
    }


    @SuppressLint("CheckResult")
    private fun confirmWeightDialog(type: Int) {

        // The dialog hands back the entered text in the tag of the callback's argument; type 0
        // edits the load weight and any other type edits the unload weight.
        DialogUtils.showInputDialog(this) {
            val weightContent = it.tag as String
            if ("" == weightContent) {
                if (type == 0) {
                    ToastUtils.showText("请填写装车重量！")
                } else {
                    ToastUtils.showText("请填写卸车重量！")
                }
                return@showInputDialog
            }
            // Zero or negative weights are rejected with the load or unload message chosen by
            // type.
            if (weightContent.toDouble() <= 0) {
                if (type == 0) {
                    ToastUtils.showText("装车重量不能小于0！")
                } else {
                    ToastUtils.showText("卸车重量不能小于0！")
                }
                return@showInputDialog
            }

            // Only the weight field for the chosen side is set in the update request.
            var vo = ReqUpdateStatusVo()
            vo.id = orderId
            if (type == 0) {
                vo.actualLoadWeight = weightContent.toDouble()
            } else {
                vo.actualUnloadWeight = weightContent.toDouble()
            }
            UserApiClient.holder
                    .api.modifyLoadUnloadInfo(vo)
                    .compose(RxTransformers.applyLoading(disposables, this))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        // Success patches the shown card text directly instead of reloading, so
                        // the rest of the screen keeps the values from the last fetch.
                        override fun onSuccess(response: String?) {
                            if (type == 0) {
                                findViewById<TextView>(R.id.tv_value_zc).text = "${ViewUtils.formatWeight(weightContent)}吨"
                            } else {
                                findViewById<TextView>(R.id.tv_value_xc).text = "${ViewUtils.formatWeight(weightContent)}吨"
                            }
                            ToastUtils.showText("修改成功！")
                        }
                    }, ConfirmWeightErrorHandler())
        }
    }

    @SuppressLint("CheckResult")
    private fun saveImageUrl(type: Int, path: String) {
        var vo = ReqUpdateStatusVo()
        vo.id = orderId
        if (type == 0) {
            vo.loadImageUrl = path
        } else {
            vo.unloadImageUrl = path
        }
        UserApiClient.holder
                .api.modifyLoadUnloadInfo(vo)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(SaveImageSuccessHandler(), SaveImageErrorHandler())
    }

    private fun pickImage(type: Int) {
        // Opens the picker only when every requested permission is granted. It allows one JPEG or
        // PNG and supports camera capture through the app's file provider. The request code passed
        // in comes back to onActivityResult and decides what happens to the image.
        RxPermissions(this)
                .request(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        // 进入相册选择图片
                        Matisse.from(this@GasInfoWaybillActivity)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                                .countable(false)
                                .maxSelectable(1) // 最大选择数量
                                .showSingleMediaType(true)
                                .captureStrategy(CaptureStrategy(true, "com.allevel.logistics.fileprovider"))
                                .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))// 图片过滤
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f) // 缩放比例
                                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                                .forResult(type)
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes map to upload types: 111 gives 0 and 112 gives 1, which are held for
        // confirmation, while 113 gives 2 and 114 gives 3, which are saved at once. Only the first
        // selected path is used, matching the picker's limit of one.
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == loadPhotoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val url = mSelected[0]
            saveImageUrlFromPicker(url, 0)
            // The local file is previewed at once, before compression and upload finish, so the
            // image on screen does not mean the upload succeeded.
            Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_image_zc))
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == unloadPhotoRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val url = mSelected[0]
            saveImageUrlFromPicker(url, 1)
            Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_image_xc))
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == loadCameraRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val url = mSelected[0]
            saveImageUrlFromPicker(url, 2)
            Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_image_zc))
            Logger.debug("Matisse", "mSelected: $mSelected")
        } else if (requestCode == unloadCameraRequestCode) {
            val mSelected = Matisse.obtainPathResult(data)
            val url = mSelected[0]
            saveImageUrlFromPicker(url, 3)

            Glide.with(this).load(url).into(findViewById<ImageView>(R.id.iv_image_xc))
            Logger.debug("Matisse", "mSelected: $mSelected")
        }
    }


    // 压缩所选图片后上传
    private fun saveImageUrlFromPicker(url: String, type: Int) {
        // Compresses the picked file to at most 1080 by 1080 pixels at quality 80 on the IO
        // scheduler, then uploads the compressed path on the main thread. A compression error is
        // only logged, so no upload happens and no message is shown.
        Compressor(this)
                .setMaxHeight(1080)
                .setMaxWidth(1080)
                .setQuality(80)
                .compressToFileAsFlowable(File(url))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.info("compressed path: ${it.absolutePath}")
                    uploadImageFile(it.absolutePath, type)
                }, ThrowableLogger)
    }

    private fun uploadImageFile(path: String, type: Int) {

        // The file is sent as multipart field "file" with a name of the form pic-<current
        // milliseconds>.jpg.
        val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), File(path))
        val body = MultipartBody.Part.createFormData("file", "pic-${Date().time}.jpg", reqFile)

        UserApiClient.holder
                .api.uploadImage(body)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<FileResponse>() {
                    override fun onSuccess(response: FileResponse?) {
                        if (response != null) {
                            // Types 0 and 1 only remember the returned name for the later confirm
                            // call; types 2 and 3 pass it to saveImageUrl, which issues a second
                            // request.
                            when (type) {
                                0 -> loadImageUrl = response?.fileUploadRespVo?.name
                                1 -> unloadImageUrl = response?.fileUploadRespVo?.name
                                2 -> saveImageUrl(0, response?.fileUploadRespVo?.name!!)
                                3 -> saveImageUrl(1, response?.fileUploadRespVo?.name!!)
                            }
                        }
                        // Loading dialogs are dismissed on every success, even with a null body;
                        // UploadFailureHandler does the same on failure.
                        LoadingDialog.dismissAll()
                    }
                }, UploadFailureHandler())
    }

    override fun getTitleRes(): Int {
        return R.string.order_other_info
    }
}
