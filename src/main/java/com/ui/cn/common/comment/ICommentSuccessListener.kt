/*
 * Callback for a sent comment, carrying the text and an optional user being replied to.
 */
package com.ui.cn.common.comment

import com.ui.cn.common.entity.UserModel

interface ICommentSuccessListener {
    fun onCommentSuccess(replyTo: UserModel?, comment: String)
}
