/*
 * Holds a notice's description, time and linked work model, and reports the hash of its tag as its
 * list item type.
 */
package com.ui.cn.common.entity

import java.io.Serializable

/**
 * Description:TODO("通知")
 */
data class NoticeModel (
    val workDesp:String,
    val time:String,
    val work: BaseModel
):BaseModel(TAG),Serializable{
    override fun getItemType(): Int {
        return TYPE
    }

    companion object{
        val TAG = "NoticeModel"
        val TYPE = TAG.hashCode()
        /**
         * The getter builds a new blank notice on each access.
         */
        val empty:NoticeModel
        get() = NoticeModel("","", WorkProfileModel.empty)
    }
}
