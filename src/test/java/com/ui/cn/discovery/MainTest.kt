package com.ui.cn.discovery

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.bugly.beta.Beta
import com.ui.cn.R
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabdisc.tabs.tabRecommend.RecommendFragment
import com.ui.cn.modules.tabexpr.MainExperimentFragment
import com.ui.cn.modules.tabmine.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MainTest : MainScreenTest() {

    private fun feed() = discPage(RecommendFragment::class.java).findViewById<RecyclerView>(R.id.recycler)
    private fun exprList() = (MainActivity.TAB_CONTENT_CLASS[1] as MainExperimentFragment).TAB_CONTENT_CLASS[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** Job 9: five tabs; re-tapping the current tab reloads that page only; back twice within 2 s leaves. */
    @Test
    fun tabsRefreshAndBack() {
        val main = openMain()
        val bar = main.findViewById<ViewGroup>(R.id.mainTabBar)
        assertEquals(listOf("发现", "经验", "灵感", "消息", "我的"), (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() })
        val feed = feed()
        waitUntil("feed") { feed.count() == 6 }

        main.tab(1)
        assertEquals(1, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mainTabViewPager).currentItem)
        waitUntil("articles") { exprList().count() == 2 }
        // a new recommended article and one work fewer on the first feed: re-tapping "经验" reloads the articles only
        store.work("203").addProperty("recommendIdenti", "荐")
        store.work("101").addProperty("hide", 1)
        idle(600)
        main.tab(1)
        waitUntil("articles reloaded") { exprList().count() == 3 }
        idle(600)
        assertEquals(6, feed.count())
        main.tab(0)
        main.tab(0)
        waitUntil("feed reloaded") { feed.count() == 5 }

        main.onBackPressed()
        assertEquals("再次点击退出", lastToast())
        assertFalse(main.isFinishing)
        main.preTime -= 2500
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** A main screen closed (log out) and a new one (log in again), re-created as on a rotation: re-tapping the tab reloads the page shown, and the closed one's pages take no part. */
    @Test
    fun retapAfterNewMainScreen() {
        loginAs("设计师小王", "123456")
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("feed") { feed().count() == 6 }
        first.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get().also { idle() }
        val feed = feed()
        waitUntil("new feed") { feed.count() == 6 }
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        store.work("101").addProperty("hide", 1)
        idle(600)
        main.tab(0)
        waitUntil("feed reloaded") { feed.count() == 5 }
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** Job 10: the upgrade module starts with the main screen, and a check from Settings answers. */
    @Test
    fun upgradeCheck() {
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        Beta.canShowUpgradeActs.clear()
        openMain()
        waitUntil("upgrade set up") { MainActivity::class.java in Beta.canShowUpgradeActs }
        Thread.sleep(500)
        assertEquals(listOf<Throwable>(), crashes)

        start(SettingActivity::class.java).click(R.id.checkUpdate)
        waitUntil("answer") { lastToast() == Beta.strToastYourAreTheLatestVersion || lastToast() == Beta.strToastCheckUpgradeError }
        assertEquals(listOf<Throwable>(), crashes)
    }
}
