/*
 * Source-only int constants for the share destination; QQ is 2 and QZone is 3.
 */
package com.ui.cn.common.share

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ShareTo {
    companion object {
        const val Wechat = 0
        const val WechatFriend = 1
        const val QZone = 3
        const val QQ = 2
        const val Weibo = 4
    }
}
