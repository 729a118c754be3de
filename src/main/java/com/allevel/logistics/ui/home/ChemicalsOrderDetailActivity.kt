/*
 * Shows a hazardous-chemicals order to a carrier and lets them accept or refuse it. initListener
 * reads the "id" extra and loads the order detail. On success it stores the result in `order`,
 * sets the accept and refuse buttons from it, and fills the views from the order header and its
 * first sub-order. refreshGrabButtons reads `order`, so it must run after `order` is assigned.
 * Accepting or refusing sends a request with the same id and closes the screen on success. When
 * the order has a change log or is being changed, an operations icon opens a popup that links to
 * ViewChangeActivity.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderResponseChem
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.error.ViewChangeActivity
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_grab_order_detail.*

/**
 * 化危订单抢单详情
 */
class ChemicalsOrderDetailActivity : BaseActivity2() {
    // Puts both "orderNumber" and "id" into the intent, but this class reads only "id"; a null id
    // makes the screen skip loading entirely.
    companion object launcher {
        fun start(ctx: Activity, orderNumber: String? ,id: String?) {
            ctx.startActivity(
                    Intent(ctx, ChemicalsOrderDetailActivity::class.java)
                            .putExtra("orderNumber", orderNumber)
                            .putExtra("id",id)

            )
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_grab_order_detail
    }

    // Holds the "id" extra once loading starts, and is null before that; the view-change popup
    // forwards it under the key "orderId".
    var orderId: String? = null
    override fun getTitleRes(): Int {
        return R.string.grab_order_detail
    }

    override fun initView() {

    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {

    }

    // Without an "id" extra this returns before any request, so the screen stays empty and neither
    // button gets a listener.
    @SuppressLint("CheckResult")
    override fun initListener() {
        if(intent.getStringExtra("id")==null){
            return
        }
        orderId = intent.getStringExtra("id")

        // The "!!" cannot fail here, because the same extra was checked for null just above.
        UserApiClient.holder.api.getChemOrderDetail(
                orderId!!
        )
                .compose(RxTransformers.applyLoading(getDisposables(), this))
                .subscribe(object : HttpResultSubscriber<MainOrderResponseChem>() {
                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onSuccess(detail: MainOrderResponseChem?) {
                      // A null detail leaves every view at its layout default.
                      if(detail!=null) {
                          // Must be assigned before refreshGrabButtons, which reads `order` rather
                          // than taking `detail` as an argument.
                          order = detail
                          refreshGrabButtons()
                          // A true hasAlterLog or an alterStatus of 1 shows the operations icon.
                          setOperationVisible(detail.hasAlterLog, detail.alterStatus)
                          // An alterStatus of 1 switches the state icon, text and description to
                          // the changing state. Because 1 is not 0, refreshGrabButtons has already
                          // greyed both buttons and given them no click listeners.
                          if (detail.alterStatus!=null&&detail.alterStatus == 1) {
                              ivState.setImageResource(R.drawable.icon_view_change)
                              tvState.text = "变更中"
                              tvState.setTextColor(Color.parseColor("#049dfb"))
                              tvStateDescription.visibility = View.VISIBLE
                              tvStateDescription.text = "订单正在变更中暂时无法进行下一步操作"
                              tvStateDescription.setTextColor(Color.parseColor("#ff1414"))
                          }
                          tvSecondParty.text = detail.contactName
                          tvSecondPartyTell.text = detail.contactPhone
                          // Opens a chat with the contact's name as the user name, passing
                          // carrierId.
                          llSendMessageFirstParty.setOnClickListener {
                              ChatActivity.launcher.start2(
                                      this@ChemicalsOrderDetailActivity,
                                      Message()
                                              .withUserName(detail.contactName!!),
                                      detail.carrierId
                              )
                          }
                          // This row and the phone text below both dial the same contactPhone.
                          llMakeCallFirstParty.setOnClickListener {
                              CommonUtils.dialPhone(
                                      this@ChemicalsOrderDetailActivity,
                                      detail.contactPhone
                              )
                          }
                          tvSecondPartyTell.setOnClickListener {
                              CommonUtils.dialPhone(
                                      this@ChemicalsOrderDetailActivity,
                                      detail.contactPhone
                              )
                          }


                          // The goods name is built from the whole detail, not from a sub-order.
                          tvGoodsName.text = detail.generateGoodsName().toString()
                          // Only the first sub-order is displayed; without one, only the header
                          // fields above are filled.
                          val chem = detail.subAndAddressVOList?.firstOrNull() ?: return
                          // The weight is always written, even when volume and count rows are
                          // hidden.
                          tvGoodsWeight.text = chem.subGoodsWeight.toString() + "吨"
                          if (chem.subGoodsVolume != null) {
                              if (chem.subGoodsVolume!!.toDouble() > 0) {
                                  tvGoodsVolume.text = chem.subGoodsVolume.toString() + "m³"
                              } else {
                                  llvolume.visibility = View.GONE
                              }
                          } else {
                              llvolume.visibility = View.GONE
                          }
                          // Same rule as volume: a count of 3 shows "3件", and 0 or null hides the
                          // row.
                          if (chem.subGoodsCount != null) {
                              if (chem.subGoodsCount!!.toDouble() > 0) {
                                  tvGoodsNumber.text = chem.subGoodsCount.toString() + "件"
                              } else {
                                  llcount.visibility = View.GONE
                              }
                          } else {
                              llcount.visibility = View.GONE
                          }
                          tvLoadTime.text = chem.startDateTime
                          tvLoadPoint.text = chem.sendBusinessPoint
                          // The additional address is appended with no separator; nullToEmpty
                          // keeps a missing part from adding text.
                          tvLoadAddress.text =
                                  chem.consignorAddress + CommonUtils.nullToEmpty(chem.consignorAdditionalAddress)
                          tvSender.text = chem.consignor
                          tvSenderTell.text = chem.consignorPhone

                          // The distance is shown as its toString() followed by " KM", with no
                          // rounding.
                          tvDistance.text = chem.distance.toString() + " KM"
                          tvUponNumber.text = detail.prevOrderNumber
                          tvUponSendUnit.text = detail.prevOrderUnit
                          tvMark.text = chem.remark
                          tvUnloadPoint.text = chem.receivedBusinessPoint
                          tvUnloadAddress.text =
                                  chem.consigneeAddress + CommonUtils.nullToEmpty(chem.consigneeAdditionalAddress)
                          tvReceiver.text = chem.consignee
                          tvReceiverTell.text = chem.consigneePhone
                          tvReceiveUnit.text = chem.consigneeCompanyName
                          tvTaskNumber.text = chem.subOrderNumber
                          tvSendTime.text = detail.gmtCreate
                          // The sender and receiver numbers dial the sub-order's phones, not the
                          // header contactPhone.
                          tvSenderTell.setOnClickListener {
                              CommonUtils.dialPhone(this@ChemicalsOrderDetailActivity, chem.consignorPhone)
                          }
                          tvReceiverTell.setOnClickListener {
                              CommonUtils.dialPhone(this@ChemicalsOrderDetailActivity, chem.consigneePhone)
                          }
                          // Status 4 runs after refreshGrabButtons, so it overrides the button
                          // text. Disabling tvGrab stops any accept listener set there from
                          // firing.
                          if (detail.status == 4) {
                              tvGrab.text = "已接单"
                              tvGrab.isEnabled = false
                          }

                      }
                    }
                }, object : ErrorSubscriber<Throwable>() {
                    // Load failures are only printed; the screen keeps whatever the layout shows.
                    override fun onError(error: Throwable) {
                        error.printStackTrace()
                    }
                })

    }

    // A null b1 counts as false. If neither condition holds, visibility is left untouched and no
    // listener is attached.
    private fun setOperationVisible(b1: Boolean?, integer: Int?) {
        if (b1==true || (integer==1)) {
            ivOperation.visibility=View.VISIBLE
            ivOperation.setOnClickListener {
                showOperationPopup()
            }
        }

    }

    // Builds a fresh popup on each tap, with only the view-change entry visible and the add-error
    // and view-error entries hidden.
    private fun showOperationPopup() {
        val popuView = LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)
        // The final true makes the popup focusable, so it takes input while shown.
        val popupWindow = PopupWindow(
                popuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        val llViewChange = popuView.findViewById<LinearLayout>(R.id.llViewChange)
        val llAddError = popuView.findViewById<LinearLayout>(R.id.llAddError)
        val llViewError = popuView.findViewById<LinearLayout>(R.id.llViewError)
        llViewChange.visibility = View.VISIBLE
        llAddError.visibility = View.GONE
        llViewError.visibility = View.GONE
        // The popup is not dismissed here, so it is still open when the user returns from
        // ViewChangeActivity.
        llViewChange.setOnClickListener {
            startActivity(
                    Intent(this, ViewChangeActivity::class.java)
                            .putExtra("orderId", orderId)
            )
        }
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        // Together with isOutsideTouchable, setting a background lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        // Anchors the popup just below the operations icon.
        popupWindow.showAsDropDown(findViewById(R.id.ivOperation))
    }

    // Null until the detail load succeeds; refreshGrabButtons treats null like any status other
    // than 0.
    var order: MainOrderResponseChem? = null
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun refreshGrabButtons() {
        if (order != null && order!!.alterStatus != null && order!!.alterStatus == 0) {
            tvGrab.setOnClickListener {
                // Asks for confirmation first; the negative button only closes the dialog.
                AlertDialog.Builder(this)
                        .setTitle("确定接单？")
                        .setPositiveButton("确定") { _, _ ->
                            UserApiClient.holder.api.chemScrambleOrder(intent.getStringExtra("id"))
                                    .compose(RxTransformers.applyLoading(getDisposables(), this))
                                    .subscribe(object : HttpResultSubscriber<String>() {
                                        override fun onSuccess(next: String?) {
                                            ToastUtils.showText("接单成功！")
                                            // Closing the screen on success stops the order from
                                            // being accepted twice from it.
                                            finish()
                                        }
                                    }, object : ErrorSubscriber<Throwable>() {
                                        override fun onError(error: Throwable) {
                                            // On failure the activity stays open, so the user can
                                            // tap accept again.
                                            error.printStackTrace()
                                        }
                                    })
                        }
                        .setNegativeButton("再想想") { _, _ ->
                        }
                        .show()
            }
            // Refusing goes through a custom dialog instead of the AlertDialog used for accepting.
            tvCancel.setOnClickListener {
                showRejectDialog("确认拒绝接单?")
            }
        } else {
            tvGrab.background = resources.getDrawable(R.drawable.bg_btn_disable)
            tvCancel.background = resources.getDrawable(R.drawable.bg_btn_disable)
            tvCancel.setTextColor(Color.WHITE)
        }
    }

    // The dialog is not cancelable, so Back or an outside tap cannot close it; only its two
    // buttons can.
    private fun showRejectDialog(s: String) {
        val builder = android.app.AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val viewMessage = inflater.inflate(R.layout.reject_order_dialog, null)
        val btnOk = viewMessage.findViewById<View>(R.id.dialog_btn_sure) as Button
        val btnCancel = viewMessage.findViewById<View>(R.id.dialog_btn_cancel) as Button
        val tvContent = viewMessage.findViewById<View>(R.id.dialog_content) as TextView
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        // The custom layout replaces the dialog's content after show(); the builder was given no
        // title or buttons.
        dialog.setContentView(viewMessage)
        // Lets long prompt text scroll inside the content view.
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        tvContent.text = s
        // OK does not dismiss the dialog. On success the activity finishes; on failure the error
        // is printed and the dialog stays open for another try or Cancel.
        btnOk.setOnClickListener {
            UserApiClient.holder.api.chemRefuseSubOrder(intent.getStringExtra("id"))
                    .compose(RxTransformers.applyLoading(getDisposables(), this))
                    .subscribe(object : HttpResultSubscriber<String>() {
                        override fun onSuccess(next: String?) {
                            ToastUtils.showText("您已成功拒绝该订单！")
                            finish()
                        }
                    }, object : ErrorSubscriber<Throwable>() {
                        override fun onError(error: Throwable) {
                            error.printStackTrace()
                        }
                    })
        }
        // Cancel only closes the dialog and sends no request.
        btnCancel.setOnClickListener { dialog.dismiss() }
    }
}
