/*
 * Routes a clicked URL either to the native detail screen, when it begins with DETAIL_URL_PREFIX,
 * or to the web screen for anything else.
 */
package com.ui.cn.common.scheme

import android.content.Context
import android.content.Intent
import com.ui.cn.UIApp
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.WorkProfileModel

class ActivityJumpHelper {
    fun onUrlClick(url: String, context: Context) {
        if (url.startsWith(DETAIL_URL_PREFIX)) {
            // Drops the prefix and a trailing HTML_SUFFIX: prefix + "123" + ".thml" gives "123".
            val workId = url.removePrefix(DETAIL_URL_PREFIX).removeSuffix(HTML_SUFFIX)
            // Starts from the application instance rather than the given context, which is why
            // FLAG_ACTIVITY_NEW_TASK is needed.
            DetailActivity.start(UIApp.getInstance(), WorkProfileModel.empty.apply { this.workId = workId }, Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            WebActivity.start(context, url)
        }
    }

    /**
     * Opens any URL in the web screen, skipping the detail-prefix check.
     */
    fun jumpUTalkDetail(context: Context, url: String) {
        WebActivity.start(context, url)
    }

    companion object {
        val instance: ActivityJumpHelper by lazy {
            ActivityJumpHelper()
        }
        const val DETAIL_URL_PREFIX = "http://www.design.example/detail/"
        const val HTML_SUFFIX = ".thml"

    }

}
