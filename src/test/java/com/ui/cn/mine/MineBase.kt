package com.ui.cn.mine

import android.app.Activity
import android.view.View
import com.ui.cn.AppTest
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabmine.setting.view.SettingItemView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Helpers of the tests of the "mine" tab and its screens. */
abstract class MineBase : AppTest() {

    /** Logs in as 设计师小王 (userId 1) and opens the main screen's "mine" tab; gives the screen and the tab's view. */
    fun mineTab(): Pair<MainActivity, View> {
        val main = openMain().also { it.tab(4) }
        return main to MainActivity.TAB_CONTENT_CLASS[4].requireView()
    }

    /** [n] new users (signed up with an SMS code) follow [userId]. */
    fun newFans(userId: String, n: Int) = repeat(n) {
        val phone = "1390000%04d".format(it)
        store.sendSms("login", phone)
        store.commitFollow(store.quickLogin(phone, store.smsCode(phone))["userId"].asString, userId, "1")
    }

    /** Waits for the next screen started, checks that it is [cls] and creates it from its intent. */
    fun <T : Activity> Activity.follow(cls: Class<T>): T {
        waitUntil(cls.simpleName) { shadowOf(this).peekNextStartedActivity() != null }
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    fun Activity.switch(id: Int) = findViewById<SettingItemView>(id).getSwitchButton()!!
}
