/*
 * List item holding a batch of further comments, with one fixed view type hashed from its tag.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class CommentMoreModel(
    val comments: ArrayList<CommentModel>?
) : BaseModel(TAG), Serializable {
    override fun getItemType() = TYPE

    companion object {
        const val TAG = "CommentMoreModel"
        val TYPE = TAG.hashCode()
    }
}
