/*
 * Holds a page of mixed list items plus a flag for further pages.
 */
package com.ui.cn.common.entity

import java.io.Serializable

class InspDetailModel(
    val list: ArrayList<BaseModel>?,
    val hasMore: String?
) : BaseModel(TAG), Serializable {

    override fun getItemType(): Int = TYPE

    /**
     * Only the exact string "1" gives true, and null or any other value gives false; empty reports
     * true.
     */
    fun hasMore(): Boolean = "1" == hasMore

    companion object {
        val TAG = "InspDetailModel"
        val TYPE = TAG.hashCode()

        val empty: InspDetailModel
            get() = InspDetailModel(arrayListOf(), "1")
    }

}
