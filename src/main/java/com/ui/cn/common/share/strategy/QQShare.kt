/*
 * Shares a link card to QQ through the shared Tencent instance and turns the SDK's listener events
 * into the caller's boolean callback. share stores the callback before calling shareToQQ, because
 * results arrive later through this object's IUiListener methods. onDestroy drops both the
 * callback and the activity.
 */
package com.ui.cn.common.share.strategy

import android.app.Activity
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.ui.cn.common.AccountManager
import com.ui.cn.common.share.ShareData

class QQShare constructor(var activity: Activity?) : IShare, IUiListener {
    private var callBack: ((over: Boolean) -> Unit)? = null

    override fun onComplete(response: Any?) {
        callBack?.invoke(true)
    }

    /**
     * A cancel is reported as true, the same as completion; only an error gives false.
     */
    override fun onCancel() {
        callBack?.invoke(true)
    }

    override fun onError(error: UiError?) {
        callBack?.invoke(false)
    }

    override fun share(shareData: ShareData, callBack: ((over: Boolean) -> Unit)?) {
        this.callBack = callBack
        val params = Bundle().apply {
            putString("targetUrl", shareData.shareUrl) //分享内容的链接
            putString("title", shareData.text) // 标题
            putString("imageUrl", shareData.url) // 图片内容连接
            putString("summary", shareData.text) // 分享内容的简单介绍
        }
        AccountManager.g().mTencent.shareToQQ(activity, params, this)
    }

    fun onDestroy() {
        callBack = null
        activity = null
    }
}
