/*
 * Contract each share target implements: take share data and report completion through an optional
 * callback.
 */
package com.ui.cn.common.share.strategy

import com.ui.cn.common.share.ShareData

interface IShare {
    fun share(shareData: ShareData, callBack: ((over: Boolean) -> Unit)?)
}
