/*
 * Shows one gas order's details on a screen, loaded by the order id passed in the launching
 * intent, and lets the user accept the order. initView first places a HomeMapFragment in the map
 * container. initListener then reads the id, fetches the order and fills the header, number and
 * carrier sections, the status label and the submit button, and passes the order to that fragment.
 * Accepting asks for confirmation, posts a status change and then calls initListener again to
 * reload. The success callback dereferences the map fragment with !!, so it relies on initView
 * having run before any load completes.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderGasResponse
import com.allevel.logistics.bean.ReqModifyProcessStatusVo
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.DialogUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_gas_info_receipt.*

class GasInfoReceiptActivity : BaseActivity2() {
    override fun getTitleRes(): Int {
        return R.string.order_gas_info_jd
    }

    companion object Launcher {
        /**
         * The id travels under the "id" extra; a null orderId makes initListener return early, so
         * nothing is loaded.
         */
        fun start(ctx: Activity, orderId: String?) {
            ctx.startActivity(Intent(ctx, GasInfoReceiptActivity::class.java).putExtra("id", orderId))
        }
    }

    // Holds the latest response stored through setOrder on each successful fetch.
    private var order: MainOrderGasResponse? = null
    @RequiresApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {
    }

    private var orderId: String? = null
    private var mapFragment: HomeMapFragment? = null

    override fun initView() {
        // A new fragment instance is created on every initView call and kept in mapFragment, so
        // later loads can hand it the order.
        mapFragment = HomeMapFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.ll_map, mapFragment!!)
            commit()
        }
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        // Without an id extra the screen keeps its layout defaults and no request is made.
        if (intent.getStringExtra("id") == null) {
            return
        }
        orderId = intent.getStringExtra("id")
        // The !! is safe here only because the null check above returned first.
        UserApiClient.getApi().getGasOrderDetails(orderId!!)
                .compose(RxTransformers.applyLoading(disposables, this))
                .subscribe(object : HttpResultSubscriber<MainOrderGasResponse>() {
                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onSuccess(data: MainOrderGasResponse?) {
                        data?.let {
                            setOrder(it)
                            // Each response section is checked on its own, so a missing section
                            // leaves its views untouched while the others still fill in.
                            if (it.baseInfoRespVO != null) {
                                // Weight goes through ViewUtils.formatWeight before the unit
                                // suffix is appended.
                                tv_goodsWeight.text = ViewUtils.formatWeight(it.baseInfoRespVO!!.goodsWeight) + "吨"
                                // String templates turn a null field into the literal text "null".
                                tv_distance.text = "${it.baseInfoRespVO!!.distance}km"
                                tv_goodsName.text = "${it.baseInfoRespVO!!.goodsName}"
                                tv_receivedType.text = "${it.baseInfoRespVO!!.receivedTypeDesc}"
                                tv_customerName.text = "${it.baseInfoRespVO!!.customerName}"
                                tv_cargoOwner.text = "${it.baseInfoRespVO!!.cargoOwner}"
                                tv_companyName.text = "${it.baseInfoRespVO!!.companyName}"
                                tv_programmingUnit.text = "${it.baseInfoRespVO!!.programmingUnit}"
                                // Unlike the fields around it, turningUnit and turningWarehouse
                                // map null to an empty string.
                                tv_turningUnit.text = if (it.baseInfoRespVO!!.turningUnit == null) "" else "${it.baseInfoRespVO!!.turningUnit}"
                                tv_turningWarehouse.text = if (it.baseInfoRespVO!!.turningWarehouse == null) "" else "${it.baseInfoRespVO!!.turningWarehouse}"
                                tv_sendAddress.text = "${it.baseInfoRespVO!!.sendAddress}"
                                tv_receivedAddress.text = "${it.baseInfoRespVO!!.receivedAddress}"
                                ViewUtils.setTextSafe(tv_remark, it.baseInfoRespVO!!.remark)
                            }
                            if (it.numberInfoRespVO != null) {
                                tv_subOrderNumber.text = "${it.numberInfoRespVO!!.subOrderNumber}"
                                tv_orderNumber.text = "${it.numberInfoRespVO!!.orderNumber}"
                                tv_planCode.text = "${it.numberInfoRespVO!!.planCode}"
                                tv_customerNumber.text = "${it.numberInfoRespVO!!.customerNumber}"
                                tv_billNumber.text = "${it.numberInfoRespVO!!.billNumber}"
                                tv_billCode.text = "${it.numberInfoRespVO!!.billCode}"
                                tv_goodsId.text = "${it.numberInfoRespVO!!.goodsId}"
                            }
                            if (it.carrierInfoRespVO != null) {
                                tv_carrierName.text = "${it.carrierInfoRespVO!!.companyName}"
                                tv_contactName.text = "${it.carrierInfoRespVO!!.contactName}"
                                // The phone number is read when the view is clicked, from the
                                // response captured at load time.
                                tv_call_phone.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        CommonUtils.dialPhone(this@GasInfoReceiptActivity, it.carrierInfoRespVO!!.contactPhone)
                                    }
                                })
                            }
                            ViewUtils.setTextSafe(tv_state_name, it.subOrderStatusDesc)
                            // Every reload sets a new listener, replacing the previous one, so the
                            // click always uses the id of the most recently loaded order.
                            tv_submit.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    acceptOrder(it.id!!)
                                }
                            })
                            // The button is shown only when subOrderStatus equals 20; any other
                            // value, including null, hides it.
                            if (it.subOrderStatus == 20) {
                                tv_submit.setVisibility(View.VISIBLE)
                            } else {
                                tv_submit.setVisibility(View.GONE)
                            }
                            // Hands the full response to the map fragment; this throws if initView
                            // has not created the fragment yet.
                            this@GasInfoReceiptActivity.getMapFragment()!!.getOrder(it)
                        }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // Failures are only printed, so the views keep whatever an earlier load put
                    // there.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun acceptOrder(id: String) {
        // Nothing is sent until the user confirms in the dialog; dismissing it leaves the order
        // unchanged.
        DialogUtils.showConfirmDialog(this, "立即接单", "确定立即接单吗？", object : View.OnClickListener {
            override fun onClick(view: View?) {
                val vo: ReqModifyProcessStatusVo = ReqModifyProcessStatusVo()
                vo.id = id
                // The request carries the order id with status 1.
                vo.status = 1
                UserApiClient.getApi().modifyProcessStatus(vo)
                        .compose(RxTransformers.applyLoading(disposables, this@GasInfoReceiptActivity))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            override fun onSuccess(data: String?) {
                                ToastUtils.showText("接单成功！")
                                // Reloading the details refreshes the status label and the submit
                                // button's visibility from the server's current state.
                                initListener()
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
            }
        })
    }

    fun getMapFragment(): HomeMapFragment? {
        return mapFragment
    }

    // Called from the fetch callback before the views are filled.
    fun setOrder(c: MainOrderGasResponse?) {
        this.order = c
    }

    override fun getLayoutRes() = R.layout.activity_gas_info_receipt
}
