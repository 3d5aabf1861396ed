/*
 * A recent-inspiration row holding a background and portrait strings. Its view type is the hash of
 * TAG, computed once, and getEmpty gives blank values.
 */
package com.ui.cn.modules.tabinsp.list.entity

import com.ui.cn.common.entity.BaseModel
import java.io.Serializable

data class RecentInspItem(val background: String?, val portraits: ArrayList<String>?) : BaseModel(TAG), Serializable {
    companion object {
        var TAG = "RecentInspItem"
            private set
        val TYPE = TAG.hashCode()
        fun getEmpty(): RecentInspItem {
            return RecentInspItem("", ArrayList())
        }
    }
    override fun getItemType(): Int {
        return TYPE
    }
}
