/*
 * Lazily creates one shared WeChat IWXAPI on the application context, with signature checking
 * enabled, on first access.
 */
package com.ui.cn.wxapi

import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ui.cn.UIApp

class WXApiHolder {

    companion object {
        @JvmStatic
        val instance by lazy { WXApiHolder() }
    }

    val wxApi by lazy {
        WXAPIFactory.createWXAPI(UIApp.getInstance(), "YOUR_WECHAT_APP_ID", true)
    }
}
