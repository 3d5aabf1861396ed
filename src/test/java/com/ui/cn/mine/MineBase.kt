package com.ui.cn.mine

import android.app.Activity
import android.view.View
import com.ui.cn.AppTest
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabmine.setting.view.SettingItemView

/** Helpers of the tests of the "mine" tab and its screens. */
abstract class MineBase : AppTest() {

    /** Logs in as 设计师小王 (userId 1) and opens the main screen's "mine" tab; gives the screen and the tab's view. */
    fun mineTab(): Pair<MainActivity, View> {
        val main = openMain().also { it.tab(4) }
        return main to MainActivity.TAB_CONTENT_CLASS[4].requireView()
    }

    /** [n] new users (signed up with an SMS code) follow [userId]. */
    fun newFans(userId: String, n: Int) = synchronized(store) {
        repeat(n) {
            val phone = "1390000%04d".format(it)
            store.sendSms("login", phone)
            store.commitFollow(store.quickLogin(phone, store.smsCode(phone))["userId"].asString, userId, "1")
        }
    }

    fun Activity.switch(id: Int) = findViewById<SettingItemView>(id).getSwitchButton()!!
}
