/*
 * Shows one main order, fetched by the "id" intent extra, and lets the driver grab or refuse it.
 * initListener requests the order detail. On success it stores the order with setOrder, then calls
 * updateButtons, which reads that stored order. That is why setOrder must run first. It also calls
 * setOperationVisible and fills the screen from the response and its first sub-order. Grab and
 * refuse each send the same "id" extra to the API and finish the activity on success. All view
 * lookups go through findViewCached, a lazily built map from view id to view.
 */
package com.allevel.logistics.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.ui.error.ViewChangeActivity
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils

class GrabOrderDetailActivity : BaseActivity2() {
    /**
     * Stays null until the detail request succeeds; updateButtons treats null as "not actionable"
     * and disables both buttons.
     */
    private var order: MainOrderResponse? = null
    /**
     * Copied from the "id" extra in initListener and later passed on as the "orderId" extra to
     * ViewChangeActivity.
     */
    private var orderId: String? = null

    /**
     * Loads and binds the order detail. If there is no "id" extra it returns before any request,
     * so the layout keeps its defaults and no grab/refuse listeners are attached.
     */
    @SuppressLint("CheckResult")
    override fun initListener() {
        if (null == intent.getStringExtra("id"))
            return
        orderId = intent.getStringExtra("id")
        // The loading transformer is given this activity's disposables. A failed request goes only
        // to LoadErrorConsumer, which logs it, so the screen stays unfilled.
        UserApiClient.getApi().getMainOrderDetail(orderId!!)
            .compose(RxTransformers.applyLoading(disposables, this@GrabOrderDetailActivity))
            .subscribe(object : HttpResultSubscriber<MainOrderResponse>() {
                // A null response is ignored entirely, leaving order null and the buttons
                // untouched.
                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                override fun onSuccess(response: MainOrderResponse?) {
                    if (null != response) {
                        // Must run before updateButtons, which reads the order field rather than
                        // the response parameter.
                        setOrder(response)
                        updateButtons()
                        setOperationVisible(response.hasAlterLog, response.alterStatus)
                        // When alterStatus is 1, the state icon, text and description are swapped.
                        // updateButtons has already given both buttons the disabled look in this
                        // case, because 1 is not 0.
                        if (null != response.alterStatus && 1 == response.alterStatus) {
                            (findViewCached(R.id.ivState) as ImageView).setImageResource(R.drawable.icon_view_change)
                            (findViewCached(R.id.tvState) as TextView).text = (
                                    "变更中"
                                    )
                            (findViewCached(R.id.tvState) as TextView).setTextColor(
                                Color.parseColor(
                                    "#049dfb"
                                )
                            )
                            (findViewCached(R.id.tvStateDescription) as TextView).visibility =
                                View.VISIBLE
                            (findViewCached(R.id.tvStateDescription) as TextView).text =
                                ("订单正在变更中暂时无法进行下一步操作")
                            (findViewCached(R.id.tvStateDescription) as TextView).setTextColor(
                                Color.parseColor(
                                    "#ff1414"
                                )
                            )
                        }
                        (findViewCached(R.id.tvSecondParty) as TextView).text =
                            response.contactName
                        (findViewCached(R.id.tvSecondPartyTell) as TextView).text =
                            response.contactPhone
                        (findViewCached(R.id.llSendMessageFirstParty) as LinearLayout).setOnClickListener {
                            // Opens a chat seeded with a Message built from the contact name,
                            // passing the order's carrierId.
                            ChatActivity.start2(
                                this@GrabOrderDetailActivity,
                                Message().withUserName(
                                    response.contactName!!
                                ), response.carrierId
                            )
                        }
                        (findViewCached(R.id.llMakeCallFirstParty) as LinearLayout).setOnClickListener {
                            // The call row and the phone text (below) both dial the same
                            // contactPhone.
                            CommonUtils.dialPhone(
                                this@GrabOrderDetailActivity,
                                response.contactPhone
                            )
                        }
                        (findViewCached(R.id.tvSecondPartyTell) as TextView).setOnClickListener {
                            CommonUtils.dialPhone(
                                this@GrabOrderDetailActivity,
                                response.contactPhone
                            )
                        }
                        (findViewCached(R.id.tvGoodsName) as TextView).text =
                            response.generateGoodsName().toString()
                        // Only the first sub-order is shown. Without one, only the header fields
                        // above are filled.
                        val detail =
                            response.subAndAddressVOList?.firstOrNull() ?: return
                        (findViewCached(R.id.tvGoodsWeight) as TextView).text =
                            detail.subGoodsWeight.toString() + "吨"
                        // The volume row shows only for a non-null value whose double is above
                        // zero. For example, null or "0" hides the whole llvolume row instead of
                        // showing "0m³".
                        if (null != detail.subGoodsVolume && detail.subGoodsVolume!!.toDouble() > 0)
                        {
                            (findViewCached(R.id.tvGoodsVolume) as TextView).text =
                                detail.subGoodsVolume.toString() + "m³"
                        } else {
                            (findViewCached(R.id.llvolume) as LinearLayout).visibility =
                                View.GONE
                        }
                        // Same rule as volume: a null count or one not above zero hides the
                        // llcount row.
                        if (null != detail.subGoodsCount && detail.subGoodsCount!!.toDouble() > 0) {
                            (findViewCached(R.id.tvGoodsNumber) as TextView).text =
                                detail.subGoodsCount.toString() + "件"
                        } else {
                            (findViewCached(R.id.llcount) as LinearLayout).visibility =
                                View.GONE
                        }
                        (findViewCached(R.id.tvLoadTime) as TextView).text =
                            detail.startDateTime
                        (findViewCached(R.id.tvLoadPoint) as TextView).text =
                            detail.sendBusinessPoint
                        (findViewCached(R.id.tvLoadAddress) as TextView).text =
                            detail.consignorAddress + CommonUtils.nullToEmpty(
                                detail.consignorAdditionalAddress
                            )
                        (findViewCached(R.id.tvSender) as TextView).text =
                            detail.consignor
                        (findViewCached(R.id.tvSenderTell) as TextView).text =
                            detail.consignorPhone
                        (findViewCached(R.id.tvDistance) as TextView).text =
                            detail.distance.toString() + " KM"
                        (findViewCached(R.id.tvUponNumber) as TextView).text =
                            response.prevOrderNumber
                        (findViewCached(R.id.tvUponSendUnit) as TextView).text =
                            response.prevOrderUnit
                        (findViewCached(R.id.tvMark) as TextView).text =
                            detail.remark
                        (findViewCached(R.id.tvUnloadPoint) as TextView).text =
                            detail.receivedBusinessPoint
                        (findViewCached(R.id.tvUnloadAddress) as TextView).text =
                            detail.consigneeAddress + CommonUtils.nullToEmpty(
                                detail.consigneeAdditionalAddress
                            )
                        (findViewCached(R.id.tvReceiver) as TextView).text =
                            detail.consignee
                        (findViewCached(R.id.tvReceiverTell) as TextView).text =
                            detail.consigneePhone
                        (findViewCached(R.id.tvReceiveUnit) as TextView).text =
                            detail.consigneeCompanyName
                        (findViewCached(R.id.tvTaskNumber) as TextView).text =
                            detail.subOrderNumber
                        (findViewCached(R.id.tvSendTime) as TextView).text =
                            response.gmtCreate
                        (findViewCached(R.id.tvSenderTell) as TextView).setOnClickListener {
                            // The sender and receiver phone texts dial the first sub-order's
                            // numbers, not the order's contact phone.
                            CommonUtils.dialPhone(
                                this@GrabOrderDetailActivity,
                                detail.consignorPhone
                            )
                        }
                        (findViewCached(R.id.tvReceiverTell) as TextView).setOnClickListener {
                            CommonUtils.dialPhone(
                                this@GrabOrderDetailActivity,
                                detail.consigneePhone
                            )
                        }
                        // When status is 4, the grab button is relabelled and disabled. This runs
                        // after updateButtons, so it blocks any listener set there. It is skipped
                        // when there is no sub-order, because of the earlier return.
                        if (null != response.status && 4 == response.status) {
                            (findViewCached(R.id.tvGrab) as TextView).text = ("已接单")
                            (findViewCached(R.id.tvGrab) as TextView).isEnabled = false
                        }
                    }
                }
            }, LoadErrorConsumer()
            )
    }


    /**
     * Only ever makes ivOperation visible and clickable: when hasAlterLog is true or alterStatus
     * is 1. Otherwise it leaves the layout's own visibility unchanged.
     */
    private fun setOperationVisible(hasAlterLog: Boolean?, alterStatus: Int?) {
        if ((null != hasAlterLog && hasAlterLog) || (null != alterStatus && 1 == alterStatus)) {
            (findViewCached(R.id.ivOperation) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.ivOperation) as ImageView).setOnClickListener { v -> showOperationPopup() }
        }
    }

    /**
     * Builds a dropdown under ivOperation in which only the view-change entry is usable.
     */
    private fun showOperationPopup() {
        val view =
            LayoutInflater.from(this).inflate(R.layout.error_operation_popup_window, null)
        // The final true makes the popup focusable, so it takes input while shown.
        val window = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true)

        val llViewChange =
            view.findViewById<View>(R.id.llViewChange) as LinearLayout
        val llAddError =
            view.findViewById<View>(R.id.llAddError) as LinearLayout
        val llViewError =
            view.findViewById<View>(R.id.llViewError) as LinearLayout


        // Of the three entries in the shared popup layout, only view-change is shown here;
        // add-error and view-error are hidden.
        llViewChange.visibility = View.VISIBLE
        llAddError.visibility = View.GONE
        llViewError.visibility = View.GONE

        // 设置按钮监听
        llViewChange.setOnClickListener {
            // Passes orderId, which is set only if initListener found the "id" extra.
            startActivity(
                Intent(
                    this@GrabOrderDetailActivity,
                    ViewChangeActivity::class.java
                ).putExtra("orderId", orderId))
        }
        window.isTouchable = true
        window.isOutsideTouchable = true
        // A background drawable is set so that touches outside can dismiss the popup on older
        // platform versions, where a background-less PopupWindow ignores them.
        window.setBackgroundDrawable(ColorDrawable())
        // 设置好参数之后再show
        window.showAsDropDown(findViewById(R.id.ivOperation))
    }

    /**
     * Wires grab and refuse only when the order is loaded and alterStatus is exactly 0. For null
     * order, null alterStatus or any other value (e.g. 1), both buttons get the disabled
     * background and no listener from this method.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    fun updateButtons() {
        // Both buttons are styled but not set disabled here; they stay inert only because no click
        // listener is attached.
        if (null == order || null == order!!.alterStatus || order!!.alterStatus != 0) {
            (findViewCached(R.id.tvGrab) as TextView).background =
                resources.getDrawable(R.drawable.bg_btn_disable)
            (findViewCached(R.id.tvCancel) as TextView).background =
                resources.getDrawable(R.drawable.bg_btn_disable)
            (findViewCached(R.id.tvCancel) as TextView).setTextColor(Color.WHITE)
            return
        }
        (findViewCached(R.id.tvGrab) as TextView).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The grab request is sent only from the positive button; the negative one
                    // uses ThinkAgainListener, which does nothing, so the dialog just closes.
                    AlertDialog.Builder(this@GrabOrderDetailActivity)
                        .setTitle("确定接单？")

                        .setPositiveButton(
                            "确定",
                            object : DialogInterface.OnClickListener{
                                override fun onClick(
                                    dialog: DialogInterface?,
                                    which: Int
                                ) {
                                    // Reads the "id" extra directly; it holds the same value
                                    // stored in orderId.
                                    UserApiClient.getApi()
                                        .driverScrambleOrder(intent.getStringExtra("id"))
                                        .compose(
                                            RxTransformers.applyLoading(
                                                disposables, this@GrabOrderDetailActivity
                                            )
                                        )
                                        .subscribe(object :
                                            HttpResultSubscriber<String>() {
                                            // On success a toast is shown and the activity
                                            // finishes. Errors go only to GrabErrorConsumer, which
                                            // logs them, so the user sees no message.
                                            override fun onSuccess(o: String?) {
                                                ToastUtils.showText("接单成功！")
                                                finish()
                                            }
                                        },
                                            GrabErrorConsumer()
                                        )
                                }


                        })
                        .setNegativeButton("再想想", ThinkAgainListener)
                        .show()
                }
            })
        (findViewCached(R.id.tvCancel) as TextView).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Passes the prompt text shown in the refusal dialog's content view.
                    showRejectDialog("确认拒绝接单?")
                }

            })
    }

    /**
     * Shows a non-cancelable dialog with a custom layout. Back press and outside touches don't
     * close it; only its two buttons act. Sure sends the refusal; cancel is handed to
     * DismissClickListener along with the dialog.
     */
    private fun showRejectDialog(s: String) {
        val tvContent: TextView
        val builder: AlertDialog.Builder
        builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.reject_order_dialog, null)
        val btnSure: Button
        val btnCancel: Button
        btnSure = view.findViewById<Button>(R.id.dialog_btn_sure)
        btnCancel = view.findViewById<Button>(R.id.dialog_btn_cancel)
        tvContent = view.findViewById<TextView>(R.id.dialog_content)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
        // Set after show(), because AlertDialog installs its own content when first shown, which
        // would replace a view set earlier.
        dialog.setContentView(view)
        // Lets a long prompt scroll inside the fixed dialog content area.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance())
        tvContent.setText(s)

        btnSure.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Refuses using the "id" extra. On success it toasts and finishes. Errors are only
                // logged by RejectErrorConsumer and the dialog stays open.
                UserApiClient.getApi()
                    .refuseSubOrder(intent.getStringExtra("id"))
                    .compose(
                        RxTransformers.applyLoading(
                            disposables, this@GrabOrderDetailActivity
                        )
                    ).subscribe(object : HttpResultSubscriber<String>(){
                        override fun onSuccess(result: String?) {
                            ToastUtils.showText("您已成功拒绝该订单！")
                            finish()
                        }
                    }, RejectErrorConsumer())
            } })
        btnCancel.setOnClickListener (DismissClickListener(dialog))
    }

    /**
     * The title is supplied as a resource id for BaseActivity2 to use.
     */
    override fun getTitleRes(): Int {
        return R.string.grab_order_detail
    }

    /**
     * Left empty; all binding happens once the detail request returns in initListener.
     */
    override fun initView() {

    }

    /**
     * Left empty; the order is loaded in initListener instead.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun initData() {
    }

    companion object {
        /**
         * Puts both extras, but only "id" is read in this class. A null id makes initListener
         * return without loading.
         */
        fun start(ctx: Activity, orderNumber: String?, id: String?) {
            ctx.startActivity(
                Intent(ctx, GrabOrderDetailActivity::class.java)
                    .putExtra("orderNumber", orderNumber)
                    .putExtra("id", id)
            )
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_grab_order_detail
    }

    /**
     * Must be called before updateButtons, which decides button state from this field.
     */
    fun setOrder(order: MainOrderResponse?){
        this.order=order
    }

    /**
     * Returns null until initListener has read a non-null "id" extra.
     */
    public fun getOrderId(): String? {
        return orderId
    }

    /**
     * Created on the first findViewCached call, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns the view for an id from the cache, filling it on first use. The cast to T is
     * unchecked, so asking for the wrong view type fails at the caller's use of the value.
     */
    override fun <T : View> findViewCached(viewId: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        // A null lookup result is stored but looked up again on every call, since a null entry
        // counts as missing.
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view as T
    }
}
