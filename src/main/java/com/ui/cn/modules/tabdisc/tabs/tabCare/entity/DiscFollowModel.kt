/*
 * Holds a follow flag and a list of users as a list item whose item type is the hash code of the
 * shared TAG string.
 */
package com.ui.cn.modules.tabdisc.tabs.tabCare.entity

import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.UserModel
import java.io.Serializable

data class DiscFollowModel(
    var hafollow: Int,
    var list: List<UserModel>
) : BaseModel(TAG), Serializable {

    companion object {
        const val TAG = "WorkLabelModel"
        val TYPE = TAG.hashCode()
        /**
         * Each read builds a new instance with zero and an empty list, so callers never share one.
         */
        val empty: DiscFollowModel
            get() = DiscFollowModel(0, arrayListOf())
    }

    override fun getItemType(): Int {
        return TYPE
    }
}
