/*
 * Wraps one nullable text as a serializable list item whose item type is the hash of TAG, the same
 * for every instance.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class WorkTextModel(val text: String?) : BaseModel(TAG), Serializable {
    override fun getItemType(): Int {
        return TYPE
    }

    companion object {
        var TAG = "WorkTextModel"
            private set
        fun getEmpty(): WorkTextModel {
            return WorkTextModel("")
        }

        val TYPE = TAG.hashCode()
    }
}
