/*
 * Lazily created singleton that builds the QQ, Wechat and Weibo strategies from an activity in
 * init and routes each share by shareTo. Because the fields are lateinit, init with a non-null
 * activity must run before share, onNewIntent or onDestroy.
 */
package com.ui.cn.common.share

import android.app.Activity
import android.content.Intent
import com.ui.cn.common.share.strategy.QQShare
import com.ui.cn.common.share.strategy.WechatShare
import com.ui.cn.common.share.strategy.WeiboShare

class ShareManager {

    companion object {
        val g by lazy { ShareManager() }
    }

    lateinit var qqShare: QQShare

    private lateinit var wechatShare: WechatShare

    private lateinit var weiboShare: WeiboShare

    /**
     * A null activity leaves all three fields as they were, so they remain unset if this is the
     * first call.
     */
    fun init(activity: Activity? = null) {
        if (activity != null) {
            qqShare = QQShare(activity)
            wechatShare = WechatShare()
            weiboShare = WeiboShare(activity)
        }
    }

    /**
     * A shareTo value matching none of the branches shares nothing and never invokes callBack.
     */
    fun share(shareData: ShareData, callBack: ((Boolean) -> Unit)? = null) {
        when (shareData.shareTo) {
            ShareTo.Wechat, ShareTo.WechatFriend -> {
                wechatShare.share(shareData, callBack)
            }
            ShareTo.QZone, ShareTo.QQ -> {
                qqShare.share(shareData, callBack)
            }
            ShareTo.Weibo -> {
                weiboShare.share(shareData, callBack)
            }
        }
    }

    fun onNewIntent(intent: Intent) {
        weiboShare.onNewIntent(intent)
    }

    fun onDestroy() {
        qqShare.onDestroy()
        weiboShare.onDestroy()
    }
}
