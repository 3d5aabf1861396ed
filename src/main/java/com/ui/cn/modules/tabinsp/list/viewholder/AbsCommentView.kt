/*
 * Base for comment row providers, sharing the grey reply prefix.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.common.entity.CommentModel

abstract class AbsCommentView : BaseItemProvider<CommentModel, BaseViewHolder>() {
    // 带颜色的“@回复名称”前缀
    protected fun getReplySpan(replyName: String): SpannableString {
        // An empty name gives empty text, so concatenating it adds nothing.
        if (replyName.isEmpty()) return SpannableString("")
        return SpannableString("@$replyName ").apply {
            // Colours only "@name" and leaves the trailing space plain: for "Tom" the text is
            // "@Tom " and the span covers 0 to 4.
            setSpan(ForegroundColorSpan(Color.parseColor("#909399")), 0, replyName.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
