/*
 * Holds one message row with its count, text, time and user.
 */
package com.ui.cn.common.entity

import java.io.Serializable

class MessageModel(
    val msgType: Int,
    val count: Int,
    val content: String?,
    val time: String?,
    val user: UserModel?,
) : BaseModel(TAG), Serializable {

    /**
     * Returns msgType rather than a tag hash, so a system message gives 3 (TYPE_SYSTEM).
     */
    override fun getItemType(): Int = msgType

    companion object {
        val TYPE_CHAT: Int = 0
        val TYPE_UTALK: Int = 1
        val TYPE_DESIGN: Int = 2
        val TYPE_SYSTEM: Int = 3
        val TYPE_USELECT: Int = 4

        private var TAG = "MessageModel"

    }

}
