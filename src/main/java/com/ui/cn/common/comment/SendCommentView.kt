/*
 * Quick comment input that inflates its own layout, focuses the text field, and hands non-blank
 * text to a callback when the send icon is tapped. After each send it clears the field and
 * restores a default hint.
 */
package com.ui.cn.common.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.ui.cn.R
import com.ui.cn.utils.showToast

/**
 * 用于发送朋友圈评论和回复的快捷评论
 */
class SendCommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_send_comment, this, true)
        findViewById<EditText>(R.id.commentEditText).requestFocus()
    }

    fun setHint(hint: String) {
        findViewById<EditText>(R.id.commentEditText).hint = hint
    }

    /**
     * Replaces any earlier click listener on the send icon; blank input only shows a toast, and
     * the callback is not called.
     */
    fun setCommentSentListener(callback: (content: String) -> Unit) {
        findViewById<ImageView>(R.id.sendComment)?.setOnClickListener {
            val content = findViewById<EditText>(R.id.commentEditText)?.text?.toString()
            if (content.isNullOrBlank() || content.isEmpty()) {
                showToast("请输入点文字吧～")
                return@setOnClickListener
            }

            callback(content)
            // The field is reset only after the callback returns, so the callback must read the
            // text from its argument, not from the view.
            findViewById<EditText>(R.id.commentEditText).setText("")
            findViewById<EditText>(R.id.commentEditText).hint = "说几句精彩的～"
        }
    }
}
