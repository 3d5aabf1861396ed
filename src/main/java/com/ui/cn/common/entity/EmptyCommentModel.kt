/*
 * Fieldless list item for the no-comments row, typed by its tag's hash.
 */
package com.ui.cn.common.entity

class EmptyCommentModel : BaseModel(TAG) {
    override fun getItemType() = TYPE

    companion object {
        const val TAG = "EmptyCommentModel"
        val TYPE = TAG.hashCode()
    }
}
