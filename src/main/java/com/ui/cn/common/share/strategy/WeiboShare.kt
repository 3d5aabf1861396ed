/*
 * Shares text or an image to Weibo through a WbShareHandler registered at construction, and relays
 * the SDK's success, fail and cancel events to the caller's boolean callback. Results only arrive
 * if the host activity passes its new intents to onNewIntent. Image shares wait for
 * ShareUtil.processImage to fill in the url and bytes before sending.
 */
package com.ui.cn.common.share.strategy

import android.app.Activity
import android.content.Intent
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.ui.cn.common.share.ShareData
import com.ui.cn.common.share.ShareType
import com.ui.cn.utils.showToast

class WeiboShare constructor(var activity: Activity?) : IShare, WbShareCallback {
    private val shareHandler: WbShareHandler

    private var callBack: ((over: Boolean) -> Unit)? = null

    override fun onWbShareFail() {
        callBack?.invoke(false)
    }

    /**
     * Unlike QQShare, a cancel reports false.
     */
    override fun onWbShareCancel() {
        callBack?.invoke(false)
    }

    override fun onWbShareSuccess() {
        callBack?.invoke(true)
    }

    init {
        shareHandler = WbShareHandler(activity)
        shareHandler.registerApp()
    }

    override fun share(shareData: ShareData, callBack: ((over: Boolean) -> Unit)?) {
        // The callback is stored before sending so the later Wb events reach this caller; a new
        // share replaces it.
        this.callBack = callBack
        val message = WeiboMultiMessage()

        when (shareData.shareType) {
            ShareType.TYPE_TEXT -> {
                message.textObject = TextObject().apply {
                    text = shareData.text
                }
            }
            ShareType.TYPE_IMAGE -> {
                val imageObject = ImageObject()
                ShareUtil.processImage(shareData) {
                    if (it) {
                        imageObject.apply {
                            imagePath = shareData.url
                            imageData = shareData.imageByte
                        }
                        message.imageObject = imageObject
                        shareHandler.shareMessage(message, false)
                    } else {
                        showToast("分享失败")
                    }
                }
                // The message goes out from the callback above, once it holds the picture.
                return
            }
        }

        shareHandler.shareMessage(message, false)
    }

    fun onNewIntent(intent: Intent) {
        // Hands the returned intent to the SDK, which then calls this object's onWbShare methods.
        shareHandler.doResultIntent(intent, this)
    }

    fun onDestroy() {
        // Only the activity is cleared; the handler and callback stay set.
        activity = null
    }
}
