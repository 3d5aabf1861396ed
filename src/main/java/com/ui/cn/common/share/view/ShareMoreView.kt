/*
 * Offers a copy-link option: tapping it places the shared URL on the system clipboard as plain
 * text and confirms with a toast.
 */
package com.ui.cn.common.share.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import com.ui.cn.R
import com.ui.cn.utils.showToast

class ShareMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsShareView(context, attrs, defStyleAttr) {
    override fun doShare() {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label. When shareData is null the clip text is null, and the
        // confirmation toast still appears.
        val clipData = ClipData.newPlainText(null,shareData?.shareUrl)
        clipboardManager.setPrimaryClip(clipData)
        "已复制链接到剪贴板\uD83D\uDCCB".showToast()
    }
    override fun getShareName(): String
        = "复制链接"
    override fun getShareIconRes(): Int
        = R.drawable.share_icon_more
}
