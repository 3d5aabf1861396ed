/*
 * Wraps a nullable list of comments as a list item typed by the hash of "WorkCommentModel". Each
 * read of empty gives a fresh empty list.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class WorkCommentModel(
        val commentList: ArrayList<CommentModel>?
) : BaseModel(TAG), Serializable {
    override fun getItemType(): Int = TYPE
    companion object {
        const val TAG = "WorkCommentModel"
        val TYPE = TAG.hashCode()
        val empty get() = WorkCommentModel(ArrayList())
    }
}
