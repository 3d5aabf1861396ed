/*
 * Tile that sends the stored ShareData through ShareManager with target ShareTo.WechatFriend and
 * toasts the outcome.
 */
package com.ui.cn.common.share.view

import android.content.Context
import android.util.AttributeSet
import com.ui.cn.R
import com.ui.cn.common.share.ShareManager
import com.ui.cn.common.share.ShareTo
import com.ui.cn.utils.showToast

class FriendsShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsShareView(context, attrs, defStyleAttr) {
    override fun getShareIconRes(): Int {
        return R.drawable.share_icon_circle
    }

    override fun getShareName(): String {
        return "朋友圈"
    }

    override fun doShare() {
        showToast("分享到朋友圈")
        // Sets the target on the ShareData object that setData stored. With no data the toast
        // above still shows, and the return below skips sharing.
        shareData?.shareTo = ShareTo.WechatFriend
        //分享到朋友圈
        ShareManager.g.share(shareData ?: return) {
            if (it) showToast("分享成功")
            else showToast("分享失败")
        }

    }
}
