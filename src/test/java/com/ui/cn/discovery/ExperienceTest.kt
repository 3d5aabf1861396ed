/*
 * Tests the experience tab, the main screen's second tab, through its seven category pages. The
 * pages are reached through the MainExperimentFragment held in MainActivity.TAB_CONTENT_CLASS[1],
 * and page, list and tabs build on it with requireView. Those helpers therefore work only once a
 * page's view exists. The tests check the first pages and the sort popup, paging, what a card
 * opens, paging after a failed load-more, a reload asked for across a pause, and the pages
 * restored after recreation.
 */
package com.ui.cn.discovery

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.R
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.UserModel
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabexpr.MainExperimentFragment
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

class ExperienceTest : MainScreenTest() {

    /**
     * The pages are found through the static array; after a recreate the test looks them up in the
     * fragment manager instead.
     */
    private fun pages() = (MainActivity.TAB_CONTENT_CLASS[1] as MainExperimentFragment).TAB_CONTENT_CLASS
    private fun page(i: Int) = pages()[i].requireView()
    private fun list(i: Int) = page(i).findViewById<RecyclerView>(R.id.recyclerView)
    private fun tabs(main: MainActivity) = (MainActivity.TAB_CONTENT_CLASS[1].requireView()).findViewById<RecyclerView>(R.id.tabRV)

    /** Job 15: seven categories, the first one's sort popup, paging; an article opens its detail, its author's head the card. */
    @Test
    fun articles() {
        val main = openMain()
        main.tab(1)
        // RECOMD, the first category, holds two articles.
        waitUntil("RECOMD") { list(0).count() == 2 }
        assertEquals(listOf("从零开始做设计规范", "图标绘制教程"), list(0).texts(R.id.tv_title))
        assertEquals("交互老李", list(0).row(0).findViewById<TextView>(R.id.tv_author_name).text.toString())

        // This maps a category's index to its one expected title; index 2 is left out because it
        // is checked empty below.
        val titles = mapOf(1 to "图标绘制教程", 3 to "从零开始做设计规范", 4 to "对话资深设计师", 5 to "2021设计趋势观察", 6 to "2021设计趋势观察")
        titles.forEach { (i, title) ->
            tabs(main).row(i).performClick()
            // The view check comes first, because a category's view exists only once its tab has
            // been shown, and list() would throw before that.
            waitUntil("category $i") { pages()[i].view != null && list(i).count() == 1 }
            assertEquals(title, list(i).row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        }
        tabs(main).row(2).performClick()
        // An empty category gives no count to wait for, so a fixed pause is used and 0 is asserted
        // after it.
        idle(1000)
        assertEquals(0, list(2).count())

        tabs(main).row(0).performClick()
        idle(600)
        // The first tap returns to category 0; this second tap on the selected tab opens the sort
        // popup.
        tabs(main).row(0).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.rb_hot).performClick()
        assertEquals("最热", (tabs(main).row(0) as TextView).text.toString())
        // HOT holds four articles in a different order from RECOMD.
        waitUntil("HOT") { list(0).count() == 4 }
        assertEquals("图标绘制教程", list(0).row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        idle(600)
        page(0).findViewById<SmartRefreshLayout>(R.id.refreshLayout).pullUp()
        idle(1000)
        // With everything already shown, a pull-up adds nothing.
        assertEquals(4, list(0).count())

        list(0).row(1).performClick()
        shadowOf(main).nextStartedActivity.let {
            assertEquals(DetailActivity::class.java.name, it.component?.className)
            // The detail screen gets the workId of the store's work whose name matches row 1's
            // title.
            assertEquals(store.works().first { w -> w["workName"].asString == list(0).texts(R.id.tv_title)[1] }["workId"].asString, it.getStringExtra(DetailActivity.KEY_DETAIL_WORK_ID))
        }
        list(0).row(1).findViewById<View>(R.id.iv_author_head).performClick()
        shadowOf(main).nextStartedActivity.let {
            assertEquals(PersonCardActivity::class.java.name, it.component?.className)
            assertEquals(list(0).row(1).findViewById<TextView>(R.id.tv_author_name).text.toString(), (it.getSerializableExtra(PersonCardActivity.USER_MODEL) as UserModel).userName)
        }
    }

    /** A load-more that fails (no network) is asked for again by the next pull: both pages' articles show. */
    @Test
    fun loadMoreAfterFailedLoadMore() {
        // Marking every work as a recommended "exp" item gives RECOMD more than one page.
        store.works().forEach { it.addProperty("_kind", "exp"); it.addProperty("recommendIdenti", "荐") }
        openMain().tab(1)
        waitUntil("RECOMD") { list(0).count() == 10 }
        val refresh = page(0).findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        offline {
            refresh.pullUp()
            waitUntil("load-more failed") { !refresh.isLoading }
        }
        refresh.pullUp()
        // After the retried pull, both pages together hold every work in the store.
        waitUntil("page 1") { list(0).count() == store.works().size }
    }

    /** A reload asked for just before another screen covers the main one shows when the main screen is back. */
    @Test
    fun reloadAcrossPause() {
        loginAs("设计师小王", "123456")
        // The activity is built directly so that its controller can pause, resume and recreate it.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().tab(1)
        waitUntil("RECOMD") { list(0).count() == 2 }
        // One more recommended work means a reload shows 3 articles instead of 2.
        store.work("203").addProperty("recommendIdenti", "荐")
        // Re-tapping the tab that is already shown asks for a reload, and the pause follows before
        // it can land.
        screen.get().findViewById<ViewGroup>(R.id.mainTabBar).getChildAt(1).performClick()
        screen.pause().resume()
        waitUntil("articles reloaded") { list(0).count() == 3 }
    }

    /** Re-created as on a rotation, the main screen shows its articles again: its restored pages keep their categories. */
    @Test
    fun articlesAfterRecreate() {
        loginAs("设计师小王", "123456")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().tab(1)
        waitUntil("RECOMD") { list(0).count() == 2 }
        screen.recreate()
        // single() requires that the restored activity holds exactly one experience fragment, and
        // the categories are read from its pages.
        val pages = screen.get().supportFragmentManager.fragments.filterIsInstance<MainExperimentFragment>().single().TAB_CONTENT_CLASS
        waitUntil("RECOMD again") { pages[0].view?.findViewById<RecyclerView>(R.id.recyclerView)?.count() == 2 }
    }
}
