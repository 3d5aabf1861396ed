/*
 * Carries four counters as a serializable list item whose type is the hash of "WorkCountModel".
 */
package com.ui.cn.common.entity

import java.io.Serializable

/**
 * 数量计数体
 */
data class WorkCountModel(val work: Int, val exp: Int, val like: Int, val total: Int) : BaseModel(TAG),
    Serializable {
    override fun getItemType(): Int = TYPE
    companion object {
        const val TAG = "WorkCountModel"
        val TYPE = TAG.hashCode()
    }
}
