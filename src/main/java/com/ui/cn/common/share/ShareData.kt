/*
 * Serializable payload carried in the intent extra and given to each option view; defaults
 * describe a text share to Wechat.
 */
package com.ui.cn.common.share

import java.io.Serializable

class ShareData : Serializable {
    @ShareTo
    var shareTo: Int = ShareTo.Wechat
    @ShareType
    var shareType = ShareType.TYPE_TEXT
    var text: String = ""
    var url: String = ""
    var shareUrl: String = ""
    var workId: String = ""
    var authorId: String = ""
    var imageByte: ByteArray? = null
}
