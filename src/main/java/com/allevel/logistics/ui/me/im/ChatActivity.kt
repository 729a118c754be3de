/*
 * Shows a one-to-one text chat screen backed by a raw TCP socket to the chat server. initView
 * reads the peer id and title message from the launching intent and builds a two-layout list
 * adapter. connectSocket opens the socket on a background thread, sends a newline-ended JSON
 * handshake with the user id, then keeps passing the reader to handleSocketMessage while the
 * socket is open. sendText writes a JSON line on another thread and adds the text to the shared
 * messages list on the UI thread only if the write reports no error.
 */
package com.allevel.logistics.ui.me.im

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.BaseActivity2
import com.allevel.logistics.bean.Message
import com.allevel.logistics.http.ServerSetting
import com.allevel.logistics.utils.CircleCropTransformation
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.Logger
import com.allevel.logistics.utils.RegistrationManager
import com.allevel.logistics.utils.ToastUtils
import com.allevel.logistics.utils.handleSocketMessage
import kotlinx.android.synthetic.main.activity_chat.*
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket

class ChatActivity : BaseActivity2() {


    /**
     * The Message this screen was launched with; both appendMessage overloads and sendText return
     * early while it is null.
     */
    private var currentMessage: Message? = null

    /**
     * Set on the connection thread and closed from onDestroy on the main thread.
     */
    var socket: Socket? = null
    private var peerId: String? = null
    /**
     * Stays null until the connection thread has connected; sendText silently drops text while it
     * is null.
     */
    var writer: PrintWriter? = null
    private lateinit var adapter: BaseMultiItemQuickAdapter<Message, BaseViewHolder>

    //适配器初始数据
    private var items: MutableList<Message> = mutableListOf()
    //已发送和收到的消息
    private val messages: MutableList<Message> = mutableListOf()
    private var driverPhotoUrl: String? = null

    companion object launcher {
        /** The chat server's port; the host is the one server setting's (ServerSetting). */
        const val CHAT_PORT = 2000

        /**
         * Stores the message under "msg" and the peer under "userId"; initView reads back exactly
         * these keys.
         */
        fun start2(ctx: Context, message: Message, userId: String?) {
            ctx.apply {
                startActivity(
                    Intent(ctx, ChatActivity::class.java)
                        .putExtra("msg", message)

                        .putExtra("userId", userId)

                )
            }
        }

        fun start(ctx: Context, message: Message, userId: String?) = start2(ctx, message, userId)
    }
    override fun initView() {
        // The intent must carry a Message under "msg", because this non-null cast throws if the
        // extra is missing.
        currentMessage = intent.getSerializableExtra("msg") as Message
        peerId =intent.getStringExtra("userId")

        titleBar.setTitle(currentMessage?.userName)

        val loginInfo = RegistrationManager.getRegInfo() // 本地获取司机信息，计算每个气泡的头像
        driverPhotoUrl = loginInfo?.driverPhotoUrl
        Logger.info(driverPhotoUrl.toString())

        recyclerView.layoutManager = LinearLayoutManager(this@ChatActivity)
        // Type 2 rows use the right layout with the driver's photo, cropped to a circle. All other
        // rows get the fixed left avatar.
        adapter = object : BaseMultiItemQuickAdapter<Message, BaseViewHolder>(items) {
            init {
                addItemType(1, R.layout.item_chat_left)
                addItemType(2, R.layout.item_chat_right)
            }
            override fun convert(viewHolder: BaseViewHolder?, t: Message?) {
                viewHolder?.setText(R.id.tvTime, CommonUtils.formatDateTime(t?.gmtCreate))
                viewHolder?.setText(R.id.tvContent, t?.message)
                if (viewHolder!!.itemViewType == 2) {
                    Glide.with(this@ChatActivity)
                        .load(ImageLoader2.buildImageUrl(driverPhotoUrl))
                        .placeholder(R.drawable.ic_head_right)
                        .transform(CircleCropTransformation(this@ChatActivity))
                        .into(viewHolder.getView<ImageView>(R.id.ivHead))
                } else {
                    Glide.with(this@ChatActivity)
                        .load(R.drawable.ic_head_left)
                        .into(viewHolder.getView<ImageView>(R.id.ivHead))
                }
            }
        }
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        connectSocket()
    }

    private fun connectSocket() {
        //底层的客户端代码
        val thread = Thread {
          try {
            // The constructor blocks while connecting, which is why this runs off the main thread.
            // Android rejects network calls on the main thread.
            socket = Socket(ServerSetting.url.host(), ServerSetting.socketPort(CHAT_PORT)) // 建立连接
            val outputStream = socket!!.getOutputStream()
            writer = PrintWriter(outputStream)
            // The handshake always carries the platform. userId is added, and the handshake sent,
            // only when registration info exists and the id is non-empty; otherwise nothing is
            // written but the read loop still runs.
            val connect = hashMapOf<String, String?>(
                "platform" to "android"
            )
            if (RegistrationManager.getRegInfo() != null) {
                if (RegistrationManager.getUserId() != "") {
                    connect.put("userId", RegistrationManager.getUserId())
                    // The trailing newline ends each JSON message, as in sendText.
                    val connectMessage = JSON.toJSONString(connect) + "\n"

                    val runnable = Runnable {
                        // 向服务器写出数据
                        writer!!.write(connectMessage)
                        writer!!.flush()
                    }
                    // The handshake goes out on its own thread, so this thread moves straight on
                    // to reading.
                    Thread(runnable).start()
                }
            }



            var inputStream = socket!!.getInputStream()

            val reader = BufferedReader(InputStreamReader(inputStream))
            // isClosed is checked before each handleSocketMessage call. Once onDestroy closes the
            // socket, a blocked read throws IOException and the thread exits through the catch.
            while (socket?.isClosed == false) {
                handleSocketMessage(reader, this@ChatActivity)
            }
          } catch (e: IOException) {
            // An unreachable or closed server ends this thread; sending stays unavailable.
            e.printStackTrace()
          }
        }
        thread.start()
    }

    override fun initData() {
        tvSend.setOnClickListener {
            // Only an empty box is rejected; whitespace-only text is still sent.
            if (TextUtils.isEmpty(etContent.text)) {
                ToastUtils.showText("请先输入内容")
            } else {
                this@ChatActivity.sendText(etContent.text.toString())//调用发送
                // The box is cleared before the send result is known, so text that fails to send
                // is not kept.
                etContent.setText("")
            }
        }

        swipeRefreshLayout.setOnRefreshListener(EmptyRefreshListener())
    }

    //处理服务器返回信息，以及输入的消息
    private fun appendMessage(type: Int, content: String) {
        if (currentMessage == null) {
            return
        }
        val message = Message()
        message.message = content

        // Type 0 marks the message with the user's own id as receiveId; any other type leaves it
        // unset.
        if (type == 0) {
            message.receiveId = RegistrationManager.getUserId()
        }
        message.gmtCreate = System.currentTimeMillis()
        messages.add(message)
        // The same messages list is passed every time, so the adapter always shows every message
        // added so far.
        adapter.setNewData(messages)

        // messages has just gained an element, so the index is at least 0.
        recyclerView.layoutManager!!.scrollToPosition(messages.size - 1)//滚动到最后一条
    }



    //处理服务器返回信息，以及输入的消息
    fun appendMessage(type: Int, jsonObject: JSONObject) {
        if (currentMessage == null) {
            return
        }
        val message = Message()
        // The JSON must hold a String under "content"; a missing or non-string value makes this
        // cast throw.
        message.message = jsonObject.get("content") as String

        if (type == 0) {
            message.receiveId = RegistrationManager.getUserId()
        }
        message.gmtCreate = System.currentTimeMillis()
        val any = jsonObject.get("from")
        messages.add(message)
        adapter.setNewData(messages)

        recyclerView.layoutManager!!.scrollToPosition(messages.size - 1)//滚动到最后一条
    }



    //type:0=文字
    private fun sendText(content: String) {
        if (currentMessage == null) {
            return
        }
        // The serial number is the prefix plus the current millis, e.g. 1700000000123 gives
        // "qwe1700000000123". A null peerId is sent as the text "null".
        val txtMessage = hashMapOf<String, Any?>(
                "serialNo" to "qwe" + System.currentTimeMillis().toString(),
                "to" to peerId.toString(),
                "type" to 0,
                "content" to content
            )
        if (RegistrationManager.getRegInfo() != null) {
            if (RegistrationManager.getUserId() != "") {
                txtMessage.put("from", RegistrationManager.getUserId())

            }
        }
        val txtMessageText = JSON.toJSONString(txtMessage) + "\n"

        Thread {
            // 向服务器写出数据; nothing is sent or shown before the socket has connected
            val writer = writer ?: return@Thread
            writer.write(txtMessageText)
            // PrintWriter.checkError flushes the stream and reports whether any write failed. This
            // is what pushes the line out, since no separate flush is called.
            if (writer.checkError()) {
                runOnUiThread {
                    ToastUtils.showText("发送失败")
                }
                return@Thread
            }
            runOnUiThread {
                // The adapter and RecyclerView may only be touched on the UI thread.
                appendMessage(0, content)
            }
        }.start()
    }

    fun showConnected() {
        ToastUtils.showText("连接服务器成功")
    }

    override fun onDestroy() {
        try {
            // Closing the socket unblocks the read loop in connectSocket.
            socket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        super.onDestroy()
    }


    override fun getTitleRes() = R.string.chat

    override fun getLayoutRes() = R.layout.activity_chat

    private class EmptyRefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            //todo：做刷新动作
        }
    }
}
