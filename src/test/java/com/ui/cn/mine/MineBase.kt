package com.ui.cn.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabmine.setting.view.SettingItemView
import com.ui.cn.utils.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Helpers of the tests of the "mine" tab and its screens. */
abstract class MineBase : AppTest() {

    /** MainActivity's tab fragments live as long as the process: take them (and their bus subscriptions) off a main screen that a test left open. */
    @Before
    @After
    fun freeTabs() {
        MainActivity.TAB_CONTENT_CLASS.forEach {
            RxBus.getDefault().unregister(it)
            if (it.isAdded) it.parentFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    /** Logs in as 设计师小王 (userId 1) and opens the main screen's "mine" tab; gives the screen and the tab's view. */
    fun mineTab(): Pair<MainActivity, View> {
        loginAs("设计师小王", "123456")
        val main = start(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.mainTabBar).getChildAt(4).performClick()
        idle()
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
