/*
 * Holds one talk event's profile and derives a display label and color from its status code. Both
 * getters compare uTalkStatus with the companion's status codes, and any other value, null
 * included, gets an empty label and a fully transparent color.
 */
package com.ui.cn.common.entity

import android.graphics.Color
import java.io.Serializable

data class UTalkProfileModel(
    val uTalkId: Int?,
    val uTalkName: String?,
    val thumbNail: String?,
    val uTalkStatus : String ?,
    val signDate: String?,
    val actDate: String?,
    val checkInTime: String?,
    val startTime: String?,
    val description : String?,
    val address: String?,
    val latlon: Latlon,
    val organizer : List<String> ,
    val guest: List<GuestModel> ,
    val shareUrl: String?,
    val shareImg : String?,
    val detailUrl : String ? //活动详情页url

) : BaseModel(TAG),Serializable {

    /**
     * This is recomputed on each read, so it follows any reassignment of the companion's status
     * codes.
     */
    val statusName : String
        get() {
            return when(uTalkStatus)
            {
                UTALK_STATUS_PRE -> "报名中"
                UTALK_STATUS_RUN -> "进行中"
                UTALK_STATUS_END -> "已结束"
                else -> ""
            }
        }

    val statusColor : Int
        get() {
            return when(uTalkStatus)
            {
                UTALK_STATUS_PRE -> Color.parseColor("#FF3D7EFF")
                UTALK_STATUS_RUN -> Color.parseColor("#FFFF5542")
                UTALK_STATUS_END -> Color.parseColor("#FFBFC4CD")
                else -> Color.parseColor("#00000000")
            }
        }

    companion object {
        const val TAG = "UTalkProfileModel"
        /**
         * This is the same for every instance with this TAG string, so all talk profiles report
         * one item type.
         */
        val TYPE = TAG.hashCode()
        var UTALK_STATUS_PRE : String = "0" //报名中
        var UTALK_STATUS_RUN : String = "1" //进行中
        var UTALK_STATUS_END : String = "2" //已结束
        /**
         * Each access builds a new instance, and its empty status falls through to the fallback
         * label and color.
         */
        val empty
            get() = UTalkProfileModel(
                0, "", "", "", "", "", "", "", "", "",
                Latlon.empty,  listOf(), listOf(), "", "", ""
            )
    }
    override fun getItemType(): Int = TYPE
}
