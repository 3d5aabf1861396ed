/*
 * A chat message list item; getItemType returns the type field, so an adapter can tell the two
 * senders apart.
 */
package com.ui.cn.common.entity

import java.io.Serializable

/**
 * 私信消息，type 0 为对方消息，1 为自己的消息
 */
data class ChatModel(
    val workDesp: String,
    val time: String,
    val author: UserModel?,
    val type: Int
) : BaseModel(TAG), Serializable {

    var isLoading = false

    override fun getItemType(): Int = type

    companion object {
        val TAG = "ChatModel"
    }
}
