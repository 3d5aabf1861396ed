/*
 * Builds a WeChat media message from share data and sends it through the app-wide WeChat API. Text
 * goes out at once. For an image, ShareUtil.processImage first fills in the url and bytes, and the
 * bytes then become both the image and a thumbnail at most 300 pixels wide. sendReq picks chat or
 * timeline and tags the request with a transaction string.
 */
package com.ui.cn.common.share.strategy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.ui.cn.common.share.ShareData
import com.ui.cn.common.share.ShareTo
import com.ui.cn.common.share.ShareType
import com.ui.cn.utils.showToast
import com.ui.cn.wxapi.WXApiHolder

class WechatShare : IShare {

    override fun share(shareData: ShareData, callBack: ((over: Boolean) -> Unit)?) {
        val wxMediaMessage = WXMediaMessage()
        when (shareData.shareType) {
            ShareType.TYPE_TEXT -> {
                wxMediaMessage.mediaObject = WXTextObject().apply {
                    text = shareData.text
                }
                wxMediaMessage.description = shareData.text
                sendReq(wxMediaMessage, shareData)
            }
            ShareType.TYPE_IMAGE -> {
                ShareUtil.processImage(shareData) {
                    if (it) {
                        val imageObject = WXImageObject(shareData.imageByte).apply {
                            imagePath = shareData.url
                        }
                        wxMediaMessage.mediaObject = imageObject
                        var thumbBmp = BitmapFactory.decodeByteArray(shareData.imageByte, 0, shareData.imageByte?.size
                                ?: 0)

                        // Wider images are scaled down keeping their aspect ratio: 1200x800 gives
                        // a scale of 0.25 and a 300x200 thumbnail.
                        if (thumbBmp.width > 300) {
                            val scale = 300.0f / thumbBmp.width
                            thumbBmp = Bitmap.createScaledBitmap(thumbBmp,
                                    (thumbBmp.width * scale).toInt(),
                                    (thumbBmp.height * scale).toInt(),
                                    true)
                        }
                        wxMediaMessage.setThumbImage(thumbBmp)
                        sendReq(wxMediaMessage, shareData)

                    } else {
                        // When processImage reports false, only a toast is shown and nothing is
                        // sent.
                        showToast("分享失败")
                    }
                }
            }
        }
    }

    private fun sendReq(msg: WXMediaMessage, shareData: ShareData) {
        val req = SendMessageToWX.Req().apply {
            message = msg
            // Only ShareTo.Wechat goes to a chat session; every other target posts to the
            // timeline.
            scene = if (shareData.shareTo == ShareTo.Wechat) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            transaction = buildTransaction(shareData.workId)
        }
        WXApiHolder.instance.wxApi.sendReq(req)

    }

    private fun buildTransaction(id: String): String {
        // The current time in milliseconds followed by workId, so a time of 1000 and an id of "7"
        // give "10007".
        return System.currentTimeMillis().toString() + id
    }
}
