/*
 * Holds one chat message with its sender and receiver ids and roles, status, text, timestamps and
 * unread count. It can be serialized and serves as a multi-item list entity whose view type
 * depends on whether the logged-in user is the receiver.
 */
package com.allevel.logistics.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allevel.logistics.utils.RegistrationManager
import java.io.Serializable

class Message : MultiItemEntity, Serializable {
    var id: String? = null
    var gmtCreate: Long = 0
    var gmtModified: Long = 0
    var orderNumber: String? = null
    var userId: String? = null
    var userRole: Int = 0
    var receiveId: String? = null
    var receiveRole: Int = 0
    var messageStatus: Int = 0
    var message: String? = null

    var userName: String? = null
    var unReadNum: Int = 0

    // 2 for messages received by the current user, 1 otherwise
    override fun getItemType(): Int {
        return if (RegistrationManager.instance.userId == receiveId) {
            2
        } else 1
    }

    /**
     * Returns the same instance so calls can be chained; withUserName simply delegates here.
     */
    fun setUserName(mUserName: String): Message {
        userName = mUserName
        return this
    }

    fun withUserName(mUserName: String): Message = setUserName(mUserName)
}
