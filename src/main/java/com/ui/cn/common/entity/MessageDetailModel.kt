/*
 * Holds four per-category message counts and a message list as one list item.
 */
package com.ui.cn.common.entity

import java.io.Serializable

class MessageDetailModel(
    val likeMsgCount: Int,
    val commentMsgCount: Int,
    val collectMsgCount: Int,
    val fansMsgCount: Int,
    val messageList: List<MessageModel>,
) : BaseModel(TAG), Serializable {

    override fun getItemType(): Int = TYPE

    companion object {
        val TAG = "MessageDetailModel"
        val TYPE = TAG.hashCode()

        /**
         * Each access builds a new instance with all counts at zero and an empty, non-null message
         * list.
         */
        val empty: MessageDetailModel
            get() = MessageDetailModel(0, 0, 0, 0, emptyList())

    }

}
