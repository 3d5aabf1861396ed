/*
 * Wraps an optional list of label strings as a serializable list item typed by its tag's hash.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class WorkLabelModel(val labels: ArrayList<String>?): BaseModel(TAG), Serializable {
    override fun getItemType(): Int = TYPE

    companion object {
        const val TAG = "WorkLabelModel"
        val TYPE = TAG.hashCode()
        /**
         * Each access builds a new instance with its own empty list, so callers never share one.
         */
        val empty: WorkLabelModel
            get() = WorkLabelModel(arrayListOf())
    }
}
