/*
 * Shows the message thread for one order and user, taken from a Message passed as an intent extra,
 * and lets the user reply. initView reads the extra and builds a two-type adapter, initListener
 * runs the first load, and initData wires the send button and pull-to-refresh. Every load replaces
 * the whole list with the server's copy and scrolls to the end. A sent message is not added
 * locally; it appears through the reload that follows a successful send.
 */
package com.allevel.logistics.ui.msg

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.http.UserApiClient
import com.allevel.logistics.utils.CircleCropTransformation
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : BaseActivity2() {
    override fun getLayoutRes(): Int
        = R.layout.activity_chat
    override fun getTitleRes(): Int
        = R.string.chat
    private val messages: MutableList<Message> = mutableListOf()
    private lateinit var adapter: BaseMultiItemQuickAdapter<Message, BaseViewHolder>
    private var currentMessage: Message? = null
    private var driverPhotoUrl: String? = null
    override fun initView() {
        // The key must match the one start() uses; this Message supplies the order number, user id
        // and receive role for both requests.
        currentMessage = intent.getSerializableExtra("msg") as Message
        titleBar.setTitle(currentMessage?.userName)
        val regInfo = RegistrationManager.regInfo
        // Used as the avatar on right-hand rows; it is null when no registration info is held.
        driverPhotoUrl = regInfo?.driverPhotoUrl
        Logger.info(driverPhotoUrl + "")
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each row uses the layout registered for its Message's item type, 1 on the left and 2 on
        // the right; later data arrives through setNewData.
        adapter = object : BaseMultiItemQuickAdapter<Message, BaseViewHolder>(messages) {
            init {
                addItemType(1, R.layout.item_chat_left)
                addItemType(2, R.layout.item_chat_right)
            }

            override fun convert(helper: BaseViewHolder?, item: Message?) {
                helper?.setText(R.id.tvTime, CommonUtils.formatDateTime(item?.gmtCreate))
                helper?.setText(R.id.tvName, item?.userName)
                helper?.setText(R.id.tvContent, item?.message)
                // Type 2 rows load the registered photo cropped to a circle, with a placeholder
                // while it loads; every other row gets the fixed left avatar.
                if (helper!!.itemViewType == 2) {
                    //右边头像
                    Glide.with(this@ChatActivity)
                        .load(ImageLoader2.buildImageUrl(driverPhotoUrl))
                        .placeholder(R.drawable.ic_head_right)
                        .transform(CircleCropTransformation(this@ChatActivity))
                        .into(helper.getView<ImageView>(R.id.ivHead))
                } else {
                    //默认左边头像
                    Glide.with(this@ChatActivity)
                        .load(R.drawable.ic_head_left)
                        .into(helper.getView<ImageView>(R.id.ivHead))
                }
            }
        }
        recyclerView.adapter = adapter

    }

    override fun initListener() {
        loadMessages()
    }

    override fun initData() {
        tvSend.setOnClickListener {
            postMessage(etContent.text.toString())
            // The field is cleared as soon as the request starts, before the server replies.
            etContent.setText("")
        }
        swipeRefreshLayout.setOnRefreshListener {
            loadMessages()
        }
    }

    private fun loadMessages() {
        if (currentMessage == null) return
        // The !! on order number and user id throws if the passed Message lacks either.
        UserApiClient.api
            .getCurrentMessages(currentMessage!!.orderNumber!!, currentMessage!!.userId!!)
            .compose(RxTransformers.applyRefresh(activityContext, swipeRefreshLayout))
            .subscribe(object : HttpResultSubscriber<MutableList<Message>>() {
                override fun onSuccess(result: MutableList<Message>?) {
                    adapter.setNewData(result)
                    result?.let {
                        // Scrolls to the last index so the newest message shows; for example, 5
                        // messages scroll to position 4.
                        recyclerView.layoutManager!!.scrollToPosition(it.size - 1)
                    }
                }
            }, LoadErrorObserver())
    }

    private fun postMessage(s: String) {
        if (currentMessage == null) return
        // The text goes out as typed, with no blank check, together with the receive role from the
        // passed Message.
        UserApiClient.api
            .saveMessage(currentMessage!!.orderNumber!!, s, currentMessage!!.userId!!, currentMessage!!.receiveRole)
            .compose(RxTransformers.applyLoading(activityContext))
            .subscribe(object : HttpResultSubscriber<String>() {
                override fun onSuccess(result: String?) {
                    ToastUtils.showText("消息发送成功！")
                    // Reloading after the toast is what makes the sent message appear in the list.
                    loadMessages()
                }
            }, SendErrorObserver())
    }

    companion object {
        fun start(ctx: Context, message: Message?) {
            ctx.startActivity(Intent(ctx, ChatActivity::class.java).putExtra("msg", message))
        }
    }
}
