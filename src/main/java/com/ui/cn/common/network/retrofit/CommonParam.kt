/*
 * Builds the common request parameters as name/value pairs; each getter runs again on every read,
 * so userId and token follow the current AccountManager values.
 */
package com.ui.cn.common.network.retrofit

import com.ui.cn.common.AccountManager
import kotlin.jvm.JvmStatic

class CommonParam {

    companion object {

        @JvmStatic
        val appVersion: Pair<String, String>
            get() = Pair("appVer", 28.toString())

        @JvmStatic
        val userId: Pair<String, String>
            get() = Pair("userId", AccountManager.g().getUserId())

        @JvmStatic
        val userToken: Pair<String, String>
        get() = Pair("token", AccountManager.g().userToken)
    }
}
