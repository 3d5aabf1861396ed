/*
 * Offers a WeChat friend share option: it marks the shared data with that target, passes it to
 * ShareManager.g, and shows a toast for the result.
 */
package com.ui.cn.common.share.view

import android.content.Context
import android.util.AttributeSet
import com.ui.cn.R
import com.ui.cn.common.share.ShareManager
import com.ui.cn.common.share.ShareTo
import com.ui.cn.utils.showToast

class WechatShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsShareView(context, attrs, defStyleAttr) {
    override fun doShare() {
        "分享到微信".showToast()
        // share target: WeChat friend
        shareData?.shareTo = ShareTo.Wechat
        // With null shareData nothing is shared, though the opening toast has already shown.
        // Otherwise the callback's Boolean chooses the success or failure toast.
        shareData?.let { data->
            ShareManager.g.share(data) {
                if (it) {
                    "分享成功".showToast()
                } else {
                    "分享失败".showToast()
                }
            }
        }
    }

    override fun getShareName(): String
        = "微信好友"

    override fun getShareIconRes(): Int
        = R.drawable.share_icon_wechat

}
