/*
 * Shows one order fetched by the id passed in the launching intent, and lets the user accept or
 * reject it. `initListener` requests the order detail; its success callback stores the response,
 * wires the accept and reject buttons through `bindGrabButton`, and then fills the contact, goods,
 * loading, unloading and footer sections. `bindGrabButton` reads the stored `orderResponse`, so it
 * has to run after `setOrderResponse`. The accept dialog and the reject dialog each send their own
 * request with the same intent id and close the screen when it succeeds.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class GrabOrderDetailMultiActivity : BaseActivity2() {
    /**
     * The last detail response, set in the request callback; until then `bindGrabButton` sees null
     * and greys out both buttons.
     */
    private var orderResponse: MainOrderResponse? = null


    companion object {
        /**
         * Puts the order number under "orderNumber" and the id under "id". Only "id" is read back
         * on this screen, by the detail, accept and reject requests.
         */
        fun start(ctx: Activity, orderNumber: String?,Id:String?) {
            val intent = Intent(ctx, GrabOrderDetailMultiActivity::class.java)
            intent.putExtra("orderNumber", orderNumber)
            intent.putExtra("id", Id)
            ctx.startActivity(intent)
        }

    }

    /**
     * Left empty: every view is filled inside the detail request callback started from
     * `initListener`.
     */
    override fun initView() {


    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }


    /**
     * Starts the detail request instead of only wiring listeners, so views are filled when the
     * response arrives. The loading transformer is given `disposables`, which ties the request to
     * that collection.
     */
    @SuppressLint("CheckResult")
    override fun initListener() {
        var Id=intent.getStringExtra("id")
        // The id can be null if the launching intent did not carry it; it is passed to the API
        // unchanged.
        UserApiClient.holder.api.getMainOrderDetail(Id)
                .compose(RxTransformers.applyLoading(disposables,this))
                .subscribe(object : HttpResultSubscriber<MainOrderResponse>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onSuccess(data: MainOrderResponse?) {
                        // A null body leaves the layout in its default state, with no button
                        // listeners attached.
                        if (data != null) {
                            setOrderResponse(data)
                            //绑定按钮
                            bindGrabButton()

                            //判断是否为变更中
                            val alterStatus = data.alterStatus
                            // An alter status of 1 switches the state icon, the state text and the
                            // red description to the "changing" look. Any other value, or null,
                            // keeps the layout defaults.
                            if (alterStatus != null && alterStatus.toInt() == 1) {
                                //如果为变更中
                                findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.icon_view_change)
                                findViewById<TextView>(R.id.tvState).setText("变更中")
                                findViewById<TextView>(R.id.tvState).setTextColor(Color.parseColor("#049dfb"))
                                findViewById<TextView>(R.id.tvStateDescription).setVisibility(View.VISIBLE)
                                findViewById<TextView>(R.id.tvStateDescription).setText("订单正在变更中暂时无法进行下一步操作")
                                findViewById<TextView>(R.id.tvStateDescription).setTextColor(Color.parseColor("#ff1414"))
                            }

                            //1合作方信息

                            findViewById<TextView>(R.id.tvSecondParty).setText(data.contactName)
                            findViewById<TextView>(R.id.tvSecondPartyTell).setText(data.contactPhone)
                            // Opens a chat labelled with the contact name and keyed by
                            // `carrierId`. Both this and the phone rows below capture `data`, so
                            // they act on the loaded order.
                            findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // `contactName!!` throws if the name is null, and this happens
                                    // only when the row is tapped.
                                    ChatActivity.launcher.start2(this@GrabOrderDetailMultiActivity,Message().withUserName(data.contactName!!),data.carrierId)
                                }
                            })
                            findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    CommonUtils.dialPhone(this@GrabOrderDetailMultiActivity, data.contactPhone)
                                }
                            })
                            findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    CommonUtils.dialPhone(this@GrabOrderDetailMultiActivity, data.contactPhone)
                                }
                            })


                            //2货物信息

                            findViewById<TextView>(R.id.tvGoodsName).setText(data.generateGoodsName().toString())
                            findViewById<TextView>(R.id.tvGoodsWeight).setText("" + data.goodsWeight + "吨")
                            // The volume row is shown only for a positive value. For example, a
                            // null or a 0.0 volume hides the `llvolume` row, and 12.5 shows
                            // "12.5m³".
                            if (data.goodsVolume != null && data.goodsVolume!!.toDouble() > 0) {
                                findViewById<TextView>(R.id.tvGoodsVolume).setText("" + data.goodsVolume + "m³")
                            } else {
                                findViewById<LinearLayout>(R.id.llvolume).setVisibility(View.GONE)
                            }
                            // Likewise, a null or a zero `goodsCount` hides `llcount` instead of
                            // showing "0件".
                            if (data.goodsCount != null && data.goodsCount!! > 0) {
                                findViewById<TextView>(R.id.tvGoodsNumber).setText("" + data.goodsCount + "件")
                            } else {
                                findViewById<LinearLayout>(R.id.llcount).setVisibility(View.GONE)
                            }
                            findViewById<TextView>(R.id.tvDistance).setText("" + data.distance+ " KM")


                            //3配送信息


                            val detailList = data.subAndAddressVOList!!
                            // Loading details always come from the first sub-order. `!!` and index
                            // 0 require a non-null, non-empty list.
                            val deta = detailList[0]
                            findViewById<TextView>(R.id.tvLoadTime).setText(deta.startDateTime)
                            findViewById<TextView>(R.id.tvLoadPoint).setText(deta.sendBusinessPoint)
                            findViewById<TextView>(R.id.tvLoadAddress).setText(deta.consignorAddress + CommonUtils.nullToEmpty(deta.consignorAdditionalAddress))
                            findViewById<TextView>(R.id.tvSender).setText(deta.consignor)
                            findViewById<TextView>(R.id.tvSenderTell).setText(deta.consignorPhone)
                            findViewById<TextView>(R.id.tvUponNumber).setText(data.prevOrderNumber)
                            findViewById<TextView>(R.id.tvUponSendUnit).setText(data.prevOrderUnit)
                            findViewById<TextView>(R.id.tvMark).setText(deta.remark)
                            findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    CommonUtils.dialPhone(this@GrabOrderDetailMultiActivity, deta.consignorPhone)
                                }
                            })

                            // An order type of 2 adds one unloading block per sub-order. For any
                            // other type, only the first-entry loading section above is shown.
                            if (data.orderType != null && data.orderType!!.toInt() == 2) {
                                //卸货点
                                val  tempList = data.subAndAddressVOList!!
                                // The index runs from 0 to size-1 and also picks the block title;
                                // for example, with three sub-orders the titles are "卸货点一", "卸货点二"
                                // and "卸货点三".
                                for (i in 0..tempList.size-1) {
                                    val sendDeta =tempList.get(i)
                                    // The row is inflated with no parent and is attached to
                                    // `multiLL` at the end of each pass. Each response appends new
                                    // rows, and nothing here clears earlier ones.
                                    val  layout = LayoutInflater.from(this@GrabOrderDetailMultiActivity).inflate(R.layout.receive_goods_info_multi, null)
                                    val uploadLabelTv = layout.findViewById<View>(R.id.uploadLabelTv) as TextView
                                    uploadLabelTv.setText(getUnloadPointLabel(i))
                                    val orderNoTv = layout.findViewById<View>(R.id.orderNoTv) as TextView
                                    orderNoTv.setText("运单号:"+sendDeta.subOrderNumber)
                                    layout.findViewById<TextView>(R.id.tvUnloadPoint).setText(sendDeta.receivedBusinessPoint)
                                    layout.findViewById<TextView>(R.id.tvUnloadAddress).setText(sendDeta.consigneeAddress + CommonUtils.nullToEmpty(sendDeta.consigneeAdditionalAddress))
                                    layout.findViewById<TextView>(R.id.tvReceiver).setText(sendDeta.consignee)
                                    layout.findViewById<TextView>(R.id.tvReceiverTell).setText(sendDeta.consigneePhone)
                                    layout.findViewById<TextView>(R.id.tvReceiveUnit).setText(sendDeta.consigneeCompanyName)
                                    layout.findViewById<TextView>(R.id.tvUnloadWeight).setText(sendDeta.goodsWeight.toString() + "吨")
                                    layout.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            CommonUtils.dialPhone(this@GrabOrderDetailMultiActivity, sendDeta.consigneePhone)
                                        }
                                    })
                                    // Rows are appended in list order, so the on-screen order
                                    // matches the sub-order list.
                                    findViewById<LinearLayout>(R.id.multiLL).addView(layout)
                                }
                            }


                            //4底部信息

                            findViewById<TextView>(R.id.tvTaskNumber).setText(data.orderTaskNumber)
                            findViewById<TextView>(R.id.tvSendTime).setText(data.gmtCreate)

                            // A status of 4 relabels the accept button and disables it. This runs
                            // after `bindGrabButton`, so it overrides any listener attached there.
                            if (data.status != null && data.status!!.toInt() == 4) {
                                //如果该订单已接单
                                findViewById<TextView>(R.id.tvGrab).setText("已接单")
                                findViewById<TextView>(R.id.tvGrab).setEnabled(false)
                            }

                        }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // A failed detail request only prints the stack trace, and the screen stays
                    // unfilled.
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                    }
                })
    }

    /**
     * 卸货点标题
     */
    private fun getUnloadPointLabel(i: Int): String? {
        // Maps the indexes 0 to 4 to the five fixed titles. Any other index returns null, and
        // `setText(null)` then leaves that block's title blank.
        var unloadPointLabel: String? = null
        when (i) {
            0 -> unloadPointLabel = "卸货点一"
            1 -> unloadPointLabel = "卸货点二"
            2 -> unloadPointLabel = "卸货点三"
            3 -> unloadPointLabel = "卸货点四"
            4 -> unloadPointLabel = "卸货点五"
                else -> {

                }
            }
        return unloadPointLabel
    }

    /**
     * Must be called before `bindGrabButton`, which decides from this stored value.
     */
    fun setOrderResponse(data: MainOrderResponse?) {
        this.orderResponse = data
    }

    override fun getTitleRes(): Int {
        return R.string.grab_order_detail
    }

    /**
     * This layout has to contain every id looked up in the callback, including `multiLL`, `tvGrab`
     * and `tvCancel`.
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_grab_order_detail_multi
    }

    /**
     * Listeners are attached only when the stored order has an alter status of exactly 0. A null
     * status, any other value, or a null response falls into the else branch.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun bindGrabButton() {
        if (orderResponse != null && orderResponse!!.alterStatus != null && orderResponse!!.alterStatus == 0) {
            findViewById<TextView>(R.id.tvGrab).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Accepting takes two steps: this confirmation dialog is shown first, and the
                    // request is sent only from its positive button.
                    val dialog = AlertDialog.Builder(this@GrabOrderDetailMultiActivity).setTitle("确定接单？").setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            //接单
                            var  Id=intent.getStringExtra("id")

                            // The id is read again from the intent rather than from
                            // `orderResponse`, so accepting uses the same key as the detail
                            // request.
                            UserApiClient.holder.api.driverScrambleOrder(Id)
                                    .compose(RxTransformers.applyLoading(disposables,this@GrabOrderDetailMultiActivity))
                                    .subscribe(object : HttpResultSubscriber<String>() {
                                        override fun onSuccess(data: String?) {
                                            ToastUtils.showText("接单成功！")
                                            // Closes the screen only on success. On error the
                                            // dialog is already gone and the screen stays open.
                                            finish()
                                        }
                                    }, object : ErrorSubscriber<Throwable>() {
                                        override fun onError(error: Throwable) {
                                            error.printStackTrace()
                                        }
                                    })
                        }
                    })
                    // The negative button's listener is empty; the dialog closes on its own when
                    // the button is pressed.
                    dialog.setNegativeButton("再想想", DialogInterface.OnClickListener { _, _ -> }).show()
                }
            })
            findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The confirmation text is passed in, and the dialog layout shows it in a
                    // scrollable text view.
                    showRejectDialog("确认拒绝接单?")
                }
            })
        } else {
            // Only the backgrounds of the two buttons change here. No click listeners are set in
            // this branch.
            findViewById<TextView>(R.id.tvGrab).setBackground(getResources().getDrawable(R.drawable.bg_btn_disable))
            findViewById<TextView>(R.id.tvCancel).setBackground(getResources().getDrawable(R.drawable.bg_btn_disable))
            findViewById<TextView>(R.id.tvCancel).setTextColor(Color.WHITE)
        }
    }

    /**
     * Builds a non-cancelable dialog from `reject_order_dialog`, so it can be closed only by its
     * two buttons or by the activity finishing.
     */
    private fun showRejectDialog(content: String) {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val v = inflater.inflate(R.layout.reject_order_dialog, null)//获取自定义布局
        val btnCancel = v.findViewById<Button>(R.id.dialog_btn_sure)
        val btnRegister = v.findViewById<Button>(R.id.dialog_btn_cancel)
        val textTv = v.findViewById<TextView>(R.id.dialog_content)
        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        builder.setCancelable(false)
        val dialog = builder.create()
        // `setContentView` is called after `show()`, so the custom view replaces the content of
        // the dialog window that has already been created.
        dialog.show()
        dialog.setContentView(v)
        // The scrolling movement method lets long content scroll inside the fixed-size text view.
        textTv.movementMethod = ScrollingMovementMethod.getInstance()
        textTv.text = content
        // `btnCancel` is bound to `dialog_btn_sure` and sends the reject request. The dialog is
        // not dismissed here; on success it goes away when the activity finishes.
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var  Id=intent.getStringExtra("id")

                // Sends the same intent id as the detail and accept requests.
                UserApiClient.holder.api.refuseSubOrder(Id)
                        .compose(RxTransformers.applyLoading(disposables,this@GrabOrderDetailMultiActivity))
                        .subscribe(object : HttpResultSubscriber<String>() {
                            // Closes the screen after a successful rejection. A failure only
                            // prints the stack trace and leaves the dialog open.
                            override fun onSuccess(data: String?) {
                                ToastUtils.showText("您已成功拒绝该订单！")
                                finish()
                            }
                        }, object : ErrorSubscriber<Throwable>() {
                            override fun onError(error: Throwable) {
                                error.printStackTrace()
                            }
                        })
            }
        })
        // `btnRegister` is bound to `dialog_btn_cancel` and only dismisses the dialog, without
        // sending anything.
        btnRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }
}
