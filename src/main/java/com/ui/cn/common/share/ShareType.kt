/*
 * Source-only int constants that tell text shares from image shares.
 */
package com.ui.cn.common.share

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.SOURCE)
annotation class ShareType {
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
    }
}
