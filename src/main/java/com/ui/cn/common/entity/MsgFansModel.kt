/*
 * Holds one follower event, made of a time and the user, as a list item typed by its tag's hash.
 */
package com.ui.cn.common.entity

import java.io.Serializable

class MsgFansModel(
    val time: String?,
    val user: UserModel?
) : BaseModel(TAG), Serializable {

    override fun getItemType(): Int = TYPE

    companion object {
        val TAG = "MsgFansModel"
        val TYPE = TAG.hashCode()

        /**
         * Builds a new instance on each access, with UserModel.empty in place of a null user.
         */
        val empty: MsgFansModel
            get() = MsgFansModel("", UserModel.empty)
    }

}
