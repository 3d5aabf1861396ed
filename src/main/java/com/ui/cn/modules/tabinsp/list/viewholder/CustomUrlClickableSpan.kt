/*
 * A URLSpan whose click passes its URL and the Context it was built with to ActivityJumpHelper's
 * onUrlClick, instead of the default URLSpan handling.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.content.Context
import android.text.style.URLSpan
import android.view.View
import com.ui.cn.common.scheme.ActivityJumpHelper

class CustomUrlClickableSpan(url: String, context: Context) :URLSpan(url) {

    private val context: Context
    private val url: String


    override fun onClick(widget: View) {
        ActivityJumpHelper.instance.onUrlClick(url, context)
    }


    init {
        this.url = url
        this.context = context
    }

}
