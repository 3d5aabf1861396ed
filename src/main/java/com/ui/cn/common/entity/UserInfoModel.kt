/*
 * Holds a user's counters, heat value and latest works as one list item.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class UserInfoModel(
    val fansCount: Int,
    val likeCount: Int,
    val collectCount: Int,
    val followCount: Int,
    val workCount : Int ,
    val heatpower : Float,
    val latestWorks : List<WorkProfileModel>

) :BaseModel(TAG), Serializable {

    companion object {
        var TAG = "UserInfoModel"
        /**
         * This is computed once, so later changes to the mutable TAG leave it unchanged.
         */
        val TYPE = TAG.hashCode()
    }
    override fun getItemType(): Int = TYPE
}
