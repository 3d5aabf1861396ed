/*
 * Wraps a nullable list of recent work profiles as one item whose type is the hash of its tag.
 */
package com.ui.cn.common.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Description:TODO("近期作品")
 */
data class RecentWorkModel(
    val works:ArrayList<WorkProfileModel>?
):BaseModel(TAG),Serializable{
    override fun getItemType(): Int {
        return TYPE
    }

    companion object{
        const val TAG = "RecentWorkModel"
        val TYPE = TAG.hashCode()
    }
}
