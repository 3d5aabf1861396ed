package com.ui.cn.common.entity

import java.io.Serializable

class MagFansModel(
    val time: String?,
    val user: UserModel?
) : BaseModel(TAG), Serializable {

    override fun getItemType(): Int = TYPE

    companion object {
        val TAG = "MagFansModel"
        val TYPE = TAG.hashCode()

        /**
         * Each read builds a new instance holding UserModel.empty instead of a null user.
         */
        val empty: MagFansModel
            get() = MagFansModel("", UserModel.empty)
    }

}
