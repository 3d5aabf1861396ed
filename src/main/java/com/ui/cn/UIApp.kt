/*
 * Sets up app-wide libraries once at process start and keeps the Application in a static field, so
 * getInstance and getRealm work from anywhere afterwards.
 */
package com.ui.cn

import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.github.sahasbhop.apngview.ApngImageLoader
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.ui.cn.wxapi.WXApiHolder
import io.realm.Realm

class UIApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must come before any getInstance or getRealm call, since reading the lateinit earlier
        // throws.
        app = this
        Utils.init(this)
        // Logging is off entirely in release builds.
        XLog.init(if (AppUtils.isAppDebug()) LogLevel.ALL else LogLevel.NONE)
        ApngImageLoader.getInstance().init(applicationContext)
        WXApiHolder.instance.wxApi.registerApp("YOUR_WECHAT_APP_ID")
        // MainActivity initialises the upgrade module itself (Beta.init)
        Beta.autoInit = false
        Bugly.init(this, "YOUR_BUGLY_APP_ID", AppUtils.isAppDebug())
    }

    companion object {
        private lateinit var app: UIApp

        @JvmStatic
        fun getInstance(): UIApp = app

        /**
         * Realm 需加载 native 库，首次使用时才初始化
         */
        @JvmStatic
        fun getRealm(): Realm {
            // Runs Realm.init on every call, not just the first.
            Realm.init(app)
            return Realm.getDefaultInstance()
        }
    }
}
