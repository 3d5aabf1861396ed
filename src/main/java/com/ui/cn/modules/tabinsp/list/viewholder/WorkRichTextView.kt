/*
 * Renders a rich-text row from HTML. The markup is parsed, trailing newlines are dropped, and a
 * CustomUrlClickableSpan is laid over each URLSpan's range. The URL spans are read from the parsed
 * text but applied to a copy, which is set on the TextView with LocalLinkMovementMethod so the
 * links respond to taps.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.R
import com.ui.cn.common.detailpage.list.viewholder.helper.LocalLinkMovementMethod
import com.ui.cn.common.entity.WorkTextModel

class WorkRichTextView : BaseItemProvider<WorkTextModel, BaseViewHolder>() {
    override fun viewType(): Int {
        return WorkTextModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_rich_text
    }

    override fun convert(helper: BaseViewHolder?, data: WorkTextModel?, position: Int) {
        // With no data or holder the row is left untouched. A null text is parsed as an empty
        // string.
        if (data == null || helper == null) {
            return
        }
        val view = helper.getView<TextView>(R.id.richTV)
        // Trailing newlines are stripped after parsing so the text ends without blank lines.
        var sp: Spanned = removeHtmlBottomPadding(Html.fromHtml(data.text ?: "")) as Spanned
        // 得到Html 中的字符串
        // The builder copies the parsed spans, so each URLSpan from sp is found in ssb at the same
        // range.
        val ssb = SpannableStringBuilder(sp)
        // 处理字符串中的超链接内容
        if (sp is Spannable) {
            // 得到Spanned中所有的URLSpan的子类
            val urlSpan: Array<URLSpan> = sp.getSpans(0, sp.length, URLSpan::class.java)
            // 把被Html标记的文字替换成超链接显示
            for (span in urlSpan){
                // The original URLSpan is not removed, so each link range carries both spans.
                val url = span.url
                ssb.setSpan(
                    CustomUrlClickableSpan(url, mContext),
                    ssb.getSpanStart(span),
                    ssb.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        view.text = ssb
        view.linksClickable = true
        // Without a movement method the TextView would not pass taps to its clickable spans.
        view.movementMethod = LocalLinkMovementMethod.getInstance()
    }


    /**
     * 去掉 textview 最后多余的 \n
     *
     * @param str
     * @return
     */
    private fun removeHtmlBottomPadding(str: CharSequence?): CharSequence? {
        // Trims backwards one character at a time. For example, "ab\n\n" has length 4, loses two
        // newlines and returns "ab". Null, empty input, or text with no trailing newline comes
        // back unchanged.
        var _str = str
        var len: Int
        if (_str != null) {
            len = _str.length
            while (len > 0 && _str!![len - 1] == '\n') {
                _str = _str!!.subSequence(0, len - 1)
                len--
            }
        }
        return _str
    }

}
