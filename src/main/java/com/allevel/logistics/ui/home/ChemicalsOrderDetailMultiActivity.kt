/*
 * Shows one chemicals order, fetched by the "id" extra, and lets the user accept or reject it.
 * start() puts the id into the Intent. initListener reads it back and requests the detail;
 * onSuccess stores the order in orderResponse, calls updateButtons, then fills the status,
 * contact, goods and loading views. For orderType 2 it also adds one inflated unloading block per
 * sub-order. updateButtons must run after orderResponse is set, because it greys both buttons
 * unless alterStatus is 0 and only then attaches handlers. Accepting goes through an AlertDialog
 * to chemScrambleOrder, rejecting through a custom dialog to refuseSubOrder, and either success
 * shows a toast and finishes the activity.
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
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class ChemicalsOrderDetailMultiActivity: BaseActivity2() {
    /**
     * Loaded order, null until the detail request succeeds. updateButtons reads it, so onSuccess
     * assigns it first, and a null value keeps both buttons greyed.
     */
    var orderResponse: MainOrderResponseChem? = null

    companion object {
        /**
         * Of the two extras, only "id" is read back in this class: by the detail request and again
         * by the accept and reject calls.
         */
        fun start(ctx: Activity, orderNumber: String?, id: String?) {
            ctx.startActivity(
                Intent(ctx, ChemicalsOrderDetailMultiActivity::class.java)
                    .putExtra("orderNumber", orderNumber)
                    .putExtra("id", id)
            )
        }
    }

    override fun getTitleRes(): Int {
        return R.string.grab_order_detail
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_grab_order_detail_multi
    }

    override fun initView() {
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {
    }

    /**
     * Fetches the order detail and fills the screen from it; the phone, chat and button click
     * handlers are attached only once the response arrives.
     */
    @SuppressLint("CheckResult")
    override fun initListener() {
        // The same extra is re-read later for the accept and reject requests, so all three calls
        // use one id.
        val id = intent.getStringExtra("id")

        UserApiClient.api.getChemOrderDetail(id)
            .compose(RxTransformers.applyLoading(disposables, this))
            .subscribe(object : HttpResultSubscriber<MainOrderResponseChem>() {
                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                override fun onSuccess(response: MainOrderResponseChem?) {
                    // A null response skips everything, including updateButtons, so no handlers
                    // are attached.
                    if (null != response) {
                        orderResponse = response
                        // Runs before the fields are filled; it depends only on orderResponse,
                        // which was set just above.
                        updateButtons()

                        // 变更状态，1:变更中
                        if(null != response.alterStatus && response.alterStatus == 1){
                            // 订单状态图标
                            findViewById<ImageView>(R.id.ivState).setImageResource(R.drawable.icon_view_change)
                            // 订单状态汉字 ：变更中
                            findViewById<TextView>(R.id.tvState).text = "变更中"
                            // 订单状态汉字颜色 ：变更中
                            findViewById<TextView>(R.id.tvState).setTextColor(Color.parseColor("#049dfb"))
                            // 显示状态描述
                            findViewById<TextView>(R.id.tvStateDescription).visibility = View.VISIBLE
                            // 状态描述 ：订单正在变更中暂时无法进行下一步操作
                            findViewById<TextView>(R.id.tvStateDescription).text = "订单正在变更中暂时无法进行下一步操作"
                            // 状态描述颜色
                            findViewById<TextView>(R.id.tvStateDescription).setTextColor(Color.parseColor("#ff1414"))
                        }

                        // 联系人信息
                        findViewById<TextView>(R.id.tvSecondParty).text = response.contactName
                        findViewById<TextView>(R.id.tvSecondPartyTell).text = response.contactPhone

                        findViewById<LinearLayout>(R.id.llSendMessageFirstParty).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                // contactName!! throws if the name is null; carrierId is passed to
                                // start2 together with the message built from that name.
                                ChatActivity.launcher.start2(this@ChemicalsOrderDetailMultiActivity, Message().withUserName(response.contactName!!),response.carrierId)
                            }
                        })

                        findViewById<LinearLayout>(R.id.llMakeCallFirstParty).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                CommonUtils.dialPhone(this@ChemicalsOrderDetailMultiActivity, response.contactPhone)
                            }
                        })
                        // 点击拨打电话
                        findViewById<TextView>(R.id.tvSecondPartyTell).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View?) {
                                CommonUtils.dialPhone(this@ChemicalsOrderDetailMultiActivity, response.contactPhone)
                            }
                        })

                        // 货品名
                        findViewById<TextView>(R.id.tvGoodsName).text = response.generateGoodsName().toString()
                        // 货品重量
                        findViewById<TextView>(R.id.tvGoodsWeight).text = response.goodsWeight.toString() + "吨"
                        // The volume row shows only for a positive value. For example, 12.5 gives
                        // "12.5m³", while null, 0 or a negative value hides llvolume entirely.
                        if (null != response.goodsVolume) {
                            if(response.goodsVolume!!.toDouble() > 0) {
                                findViewById<TextView>(R.id.tvGoodsVolume).text = response.goodsVolume.toString()+ "m³"
                            } else {
                                findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.llvolume).visibility = View.GONE
                        }
                        // The piece count follows the same rule: 3 shows "3件", and a null or
                        // non-positive count hides llcount.
                        if (null != response.goodsCount) {
                            if(response.goodsCount!!.toDouble() > 0) {
                                findViewById<TextView>(R.id.tvGoodsNumber).text =  response.goodsCount.toString() + "件"
                            } else {
                                findViewById<LinearLayout>(R.id.llcount).visibility =  View.GONE
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.llcount).visibility =  View.GONE
                        }

                        // 运输距离
                        findViewById<TextView>(R.id.tvDistance).text = response.distance.toString() + " KM"

                        // 配装
                        // sendBusinessPoint 装货点  consigneeCompanyName --收货单位   consignorAdditionalAddress --装货地址
                        response.subAndAddressVOList!![0].apply {
                            // Loading details come from the first sub-order only, so the list must
                            // be non-null with at least one entry, since !! and [0] throw
                            // otherwise. Inside apply, this is that entry, while response still
                            // refers to the whole order.
                            findViewById<TextView>(R.id.tvLoadTime).text = this.startDateTime
                            findViewById<TextView>(R.id.tvLoadPoint).text = this.sendBusinessPoint
                            findViewById<TextView>(R.id.tvLoadAddress).text = this.consignorAddress + CommonUtils.nullToEmpty(this.consignorAdditionalAddress)
                            findViewById<TextView>(R.id.tvSender).text = this.consignor
                            findViewById<TextView>(R.id.tvSenderTell).text = this.consignorPhone
                            // The previous order number and unit are read from the order, not from
                            // the entry.
                            findViewById<TextView>(R.id.tvUponNumber).text = response.prevOrderNumber
                            findViewById<TextView>(R.id.tvUponSendUnit).text = response.prevOrderUnit
                            findViewById<TextView>(R.id.tvMark).text = this.remark
                            // 点击拨打电话
                            findViewById<TextView>(R.id.tvSenderTell).setOnClickListener(object :View.OnClickListener{
                                override fun onClick(p0: View?) {
                                    // this@apply is needed because a plain this here would be the
                                    // click listener; the handler dials the first entry's
                                    // consignor phone.
                                    CommonUtils.dialPhone(this@ChemicalsOrderDetailMultiActivity, this@apply.consignorPhone)
                                }
                            })

                        }

                        // 配卸   卸货点  consigneeCompanyName--收货单位
                        if(null != response.orderType && response.orderType == 2){
                            // Only orderType 2 gets unloading blocks, one per sub-order, appended
                            // to multiLL in list order; other types show none. For example, three
                            // entries produce blocks labelled by unloadPointName(0), (1) and (2).
                            for ((index, list) in response.subAndAddressVOList!!.withIndex()) {
                                var inflate: View
                                // Inflated with a null parent, so the layout's root layout_
                                // attributes are not applied; addView below attaches the block to
                                // multiLL.
                                inflate = LayoutInflater.from(this@ChemicalsOrderDetailMultiActivity).inflate(R.layout.receive_goods_info_multi, null)
                                // Index 5 and above get a null label, which the TextView shows as
                                // empty.
                                inflate.findViewById<TextView>(R.id.uploadLabelTv).text = unloadPointName(index)
                                inflate.findViewById<TextView>(R.id.orderNoTv).text = "运单号:" + list.subOrderNumber
                                inflate.findViewById<TextView>(R.id.tvUnloadPoint).text = list.receivedBusinessPoint
                                inflate.findViewById<TextView>(R.id.tvUnloadAddress).text = list.consigneeAddress + CommonUtils.nullToEmpty(list.consigneeAdditionalAddress)
                                inflate.findViewById<TextView>(R.id.tvReceiver).text = list.consignee
                                inflate.findViewById<TextView>(R.id.tvReceiverTell).text = list.consigneePhone
                                inflate.findViewById<TextView>(R.id.tvReceiveUnit).text = list.consigneeCompanyName
                                inflate.findViewById<TextView>(R.id.tvUnloadWeight).text = list.goodsWeight.toString() + "吨"
                                inflate.findViewById<TextView>(R.id.tvReceiverTell).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        // list is this iteration's own entry, so each block dials
                                        // its own consignee.
                                        CommonUtils.dialPhone(this@ChemicalsOrderDetailMultiActivity, list.consigneePhone)
                                    }
                                })
                                findViewById<LinearLayout>(R.id.multiLL).addView(inflate)
                            }
                        }
                        findViewById<TextView>(R.id.tvTaskNumber).text = response.orderTaskNumber
                        findViewById<TextView>(R.id.tvSendTime).text = response.gmtCreate

                        // Status 4 turns the accept button into a disabled label. This runs after
                        // updateButtons, so any handler attached there stops firing.
                        if (null != response.status && response.status == 4){
                            findViewById<TextView>(R.id.tvGrab).text = "已接单"
                            findViewById<TextView>(R.id.tvGrab).isEnabled = false
                        }
                    }
                }
            },LoadErrorHandler())
    }

    /**
     * Maps a zero-based index to the label for unloading points one to five; any other index,
     * including a negative one, returns null.
     */
    private fun unloadPointName(index:Int):String?{
        when (index) {
            0 -> {
                return "卸货点一"
            }
            1 -> {
                return "卸货点二"
            }
            2 -> {
                return "卸货点三"
            }
            3 -> {
                return "卸货点四"
            }
            4 -> {
                return "卸货点五"
            }
        }
        return null
    }

    /**
     * Enables accept and reject only when alterStatus is exactly 0. If orderResponse or
     * alterStatus is null, or alterStatus has any other value such as 1, both buttons get the
     * disabled background, the reject text turns white and no handlers are attached. On the
     * enabled path the backgrounds stay as laid out.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun updateButtons() {
        // 只有 alterStatus 为 0 时才可接单或拒绝，否则按钮置灰
        if(null == this.orderResponse || null == orderResponse!!.alterStatus || orderResponse!!.alterStatus != 0) {
            findViewById<TextView>(R.id.tvGrab).background = resources.getDrawable(R.drawable.bg_btn_disable)
            findViewById<TextView>(R.id.tvCancel).background = resources.getDrawable(R.drawable.bg_btn_disable)
            findViewById<TextView>(R.id.tvCancel).setTextColor(Color.WHITE)
            return
        }
        // 抢单 拒绝
        findViewById<TextView>(R.id.tvGrab).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Accept asks for confirmation first, and only the positive button sends the
                // request. The negative button uses the shared no-op listener, and AlertDialog
                // closes itself on either button.
                val customizeDialog = AlertDialog.Builder(this@ChemicalsOrderDetailMultiActivity)
                customizeDialog.setTitle("确定接单？")
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, i: Int) {
                            val id = intent.getStringExtra("id")

                            // On success the activity finishes; on failure GrabErrorHandler only
                            // prints the stack trace, so the screen stays as it was.
                            UserApiClient.api.chemScrambleOrder(id)
                                .compose(RxTransformers.applyLoading(disposables,this@ChemicalsOrderDetailMultiActivity))
                                .subscribe(object : HttpResultSubscriber<String>() {
                                    override fun onSuccess(result:String?) {
                                        ToastUtils.showText("接单成功！")
                                        finish()
                                    }
                                },GrabErrorHandler())
                        }
                    }).setNegativeButton("再想想", NoOpClickListener.instance).show()
            }

        })

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
              // Reject uses the custom dialog below rather than AlertDialog's built-in buttons.
              showRejectDialog("确认拒绝接单?")
            }
        })
    }

    /**
     * Shows a non-cancelable dialog with a custom layout, whose content text is the given
     * question; the confirm button sends refuseSubOrder for the id extra.
     */
    private fun showRejectDialog(content:String) {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.reject_order_dialog, null)
        val btnSure = dialogView.findViewById<Button>(R.id.dialog_btn_sure)
        val btnCancel = dialogView.findViewById<Button>(R.id.dialog_btn_cancel)
        val contentTV = dialogView.findViewById<TextView>(R.id.dialog_content)

        // The back button and outside taps cannot close this dialog, so before a request the
        // cancel button is the way out.
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        // Set after show(), because AlertDialog installs its own content while it is being shown,
        // which would replace a view set earlier.
        dialog.setContentView(dialogView)

        // Lets long content text scroll inside its view.
        contentTV.movementMethod = ScrollingMovementMethod.getInstance()

        contentTV.setText(content)

        btnSure.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val id = intent.getStringExtra("id")

                // On success a toast shows and finish() ends the activity; on failure
                // RejectErrorHandler only prints the stack trace.
                UserApiClient.api.refuseSubOrder(id).compose(RxTransformers.applyLoading(disposables,this@ChemicalsOrderDetailMultiActivity)).subscribe(object : HttpResultSubscriber<String>() {
                    override fun onSuccess(result: String?) {
                        ToastUtils.showText("您已成功拒绝该订单！")
                        finish()
                    }
                },RejectErrorHandler())
            }
        })

        // Cancel only dismisses the dialog, and no request is sent.
        btnCancel.setOnClickListener(DismissClickListener(dialog))
    }
}
