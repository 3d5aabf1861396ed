/*
 * Comment list item whose type string picks one of three view types, main, sub or title, each the
 * hash of a tag-derived name; thumbUp and hasLike are mutable so a like can be updated in place.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class CommentModel(
    val workId: String?,
    val commentId: String?,
    val user: UserModel?,
    val comment: String?,
    val commentTime: String?,
    val replyTo: UserModel?,
    var thumbUp: String?,
    var hasLike: String?,
    val type: String?
) : BaseModel(TAG), Serializable {
    /**
     * Any type other than main or sub, including null, is shown as a title row.
     */
    override fun getItemType() = when(type) {
        COMMENT_TYPE_MAIN -> TYPE_MAIN
        COMMENT_TYPE_SUB -> TYPE_SUB
        else -> TYPE_TITLE
    }

    companion object {
        const val TAG = "CommentModel"
        private var TAG_MAIN = "${TAG}Main"
        private var TAG_SUB = "${TAG}Sub"
        private var TAG_TITLE = "${TAG}Title"
        val TYPE_SUB = TAG_SUB.hashCode()
        val TYPE_MAIN = TAG_MAIN.hashCode()
        val TYPE_TITLE = TAG_TITLE.hashCode()
        const val COMMENT_TYPE_MAIN = "main"
        const val COMMENT_TYPE_SUB = "sub"
        const val COMMENT_TYPE_TITLE = "title"
        fun getEmpty() = CommentModel("","",UserModel.empty,"","",null,"0","0",COMMENT_TYPE_MAIN)
        fun getTitle() = CommentModel("","",UserModel.empty,"","",null,"0","0",COMMENT_TYPE_TITLE)
    }
}
