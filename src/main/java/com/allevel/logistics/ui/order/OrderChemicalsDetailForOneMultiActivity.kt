package com.allevel.logistics.ui.order

import android.os.Bundle
import android.view.View
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.MainOrderResponse
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.ErrorSubscriber
import com.allevel.logistics.ui.me.im.ChatActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.widget.SimpleDialogFragment
import io.reactivex.functions.Consumer

class OrderChemicalsDetailForOneMultiActivity : BaseActivity2() {

    /**
     * Only prints the stack trace; the error is not shown to the user or passed on.
     */
    class ErrorPrintHandler : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    class ErrorPrintHandlerAlt : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    class ErrorPrintHandlerSecond : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    class ErrorPrintHandlerThird : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object PrintErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Drops every error with no output, so failures on this path leave no trace.
     */
    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            //do nth
        }
    }

    /**
     * Like EmptyErrorConsumer, errors end here unlogged.
     */
    class SilentErrorObserver : ErrorSubscriber<Throwable>() {
        override fun onError(error: Throwable) {
            //do nth
        }
    }


    /**
     * Result is tagged with the load-bill request code, so the result handler can tell it apart
     * from the sign and unload photo viewers. orderDetail is read at click time, and a null
     * subOrderStatus throws here.
     */
    inner class OpenPicViewerListener(val url: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            PicViewerActivity.launcher.start(
                ac,
                true,
                ImageLoader2.buildImageUrl(url),
                orderDetail.subOrderStatus!!,
                getLoadBillRequestCode(ac)
            )
        }
    }

    /**
     * Same viewer as OpenPicViewerListener, but the sign request code routes the result to the
     * sign handling.
     */
    inner class OpenPicViewerOtherListener(val url: String) : View.OnClickListener {
        override fun onClick(v: View?) {

            val ac = this@OrderChemicalsDetailForOneMultiActivity

            PicViewerActivity.launcher.start(
                ac,
                true,
                ImageLoader2.buildImageUrl(url),
                orderDetail.subOrderStatus!!,
                getSignRequestCode(ac)
            )
        }
    }

    /**
     * The popup depends on the step status at click time, so one listener stays valid as the order
     * advances.
     */
    inner class StatusUpdateClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            showPopupFor(ac, getStepStatus(ac))
        }
    }

    private inner class OpenDialogType0ClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "dialogFragment")
        }
    }

    private inner class OpenDialogType0AltClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 0)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "dialogFragment")
        }
    }

    /**
     * SimpleDialogFragment reads the "type" argument; 1 here, 0 in the two listeners above.
     */
    private inner class OpenDialogType1ClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialog = SimpleDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", 1)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "dialogFragment")
        }
    }

    /**
     * The response is fixed when the listener is built. A null contactName throws on click.
     */
    private inner class ChatClickListener(val response: MainOrderResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            ChatActivity.launcher.start2(ac, Message().withUserName(response.contactName!!),
                response.carrierId
            )
        }
    }

    private inner class CallContactClickListener(val response: MainOrderResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            CommonUtils.dialPhone(
                ac,
                response.contactPhone)
        }
    }

    private inner class CallContactAltClickListener(val response: MainOrderResponse) : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            CommonUtils.dialPhone(
                ac,
                response.contactPhone)
        }
    }

    private inner class CallConsignorClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            CommonUtils.dialPhone(
                ac,
                orderDetail.consignorPhone)
        }
    }

    private inner class CallConsigneeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            CommonUtils.dialPhone(
                ac,
                orderDetail.consigneePhone)
        }
    }

    /**
     * The URL and status come from orderDetail when clicked, not when the listener is built, so a
     * reloaded detail is picked up. The photo request code keeps this result separate from the
     * load-bill and sign results.
     */
    private inner class ViewGoodsUnloadPhotoClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val ac = this@OrderChemicalsDetailForOneMultiActivity
            PicViewerActivity.launcher.start(
                ac,
                true,
                ImageLoader2.buildImageUrl(orderDetail.goodsUnLoadPhoto),
                orderDetail.subOrderStatus!!,
                getPhotoRequestCode(ac)
            )
        }
    }

}
