/*
 * Tests the discovery tab's four feeds by driving the real main screen under Robolectric. Each
 * test first reshapes the shared store, for example by hiding works, adding tags or changing
 * follows, and only then opens the main screen, because the feeds load from that store. It then
 * finds the feed fragment's view with discPage, waits for the list to fill, and drives tab taps,
 * popup choices and pull gestures. The checks cover the rows shown, the intents started, and the
 * store's follow records. Because tab fragments and the static label are shared, the base class
 * resets the label around every test.
 */
package com.ui.cn.discovery

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.R
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.modules.tabdisc.MainDiscoveryFragment
import com.ui.cn.modules.tabdisc.tabs.tabCare.CareFragment
import com.ui.cn.modules.tabdisc.tabs.tabGreatWorkShare.GreatWorkShareFragment
import com.ui.cn.modules.tabdisc.tabs.tabNews.NewsFragment
import com.ui.cn.modules.tabdisc.tabs.tabRecommend.RecommendFragment
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailActivity
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

class DiscoveryTest : MainScreenTest() {

    /**
     * The popup's content view is not laid out by a real window here, so it is measured and laid
     * out at the 400 by 1600 size of the screen qualifiers; without this its lists would have no
     * bound rows for row() to return.
     */
    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.also {
        it.contentView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        it.contentView.layout(0, 0, 400, 1600)
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.recycler)
    private fun View.refresh() = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    /**
     * Rows 0 to 3 of this tab list are the recommended, CARE, NEWS and SHARE feeds, in that order.
     */
    private fun tabs(main: android.app.Activity) = main.findViewById<RecyclerView>(R.id.tabRV)

    /** Job 11: the recommended feed; the first tab's popup picks the label, renames the tab and reloads. */
    @Test
    fun recommendedFeedAndLabelPopup() {
        val main = openMain()
        val page = discPage(RecommendFragment::class.java)
        // The list is read only after all six rows are in, since texts() walks every row up to
        // count().
        waitUntil("feed") { page.list().count() == 6 }
        assertTrue(page.list().texts(R.id.titleTV).containsAll(listOf("“末伏”节气插画", "晨光速写", "2021 UI设计大赛", "UTalk 设计思维沙龙")))
        // A card's badge shows the work's mark, and nothing for an unmarked work.
        val (marked, unmarked) = listOf("“末伏”节气插画", "晨光速写").map { page.list().row(page.list().texts(R.id.titleTV).indexOf(it)).findViewById<View>(R.id.workTagCard) }
        // An unmarked card hides the badge as INVISIBLE rather than GONE, so its layout space
        // stays.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(marked.visibility, unmarked.visibility))
        assertEquals("精", marked.findViewById<TextView>(R.id.workTagTV).text.toString())

        // The first tab is already selected, so tapping it opens the label popup instead of
        // switching pages.
        tabs(main).row(0).performClick()
        assertTrue(popup().isShowing)
        popup().contentView.findViewById<View>(R.id.editorRB).performClick()
        // The tab's text is renamed at once on the click, before the new feed arrives.
        assertEquals("编推", (tabs(main).row(0) as TextView).text.toString())
        // This waits for a title that only the new feed holds; a non-zero count alone would
        // already pass on the old rows.
        waitUntil("EDITOR feed") { page.list().count() > 0 && page.list().texts(R.id.titleTV).contains("音乐App界面改版") }
        assertEquals(setOf("“末伏”节气插画", "音乐App界面改版", "国风海报系列", "手势草图", "2021 UI设计大赛", "UTalk 插画创作分享"), page.list().texts(R.id.titleTV).toSet())
        waitUntil("popup closed") { !popup().isShowing }

        // ALL holds 18 items: a first page of 10, then 8 more, then no more
        idle(600)
        tabs(main).row(0).performClick()
        popup().contentView.findViewById<View>(R.id.allRB).performClick()
        assertEquals("全部", (tabs(main).row(0) as TextView).text.toString())
        // A first page holds 10 rows.
        waitUntil("ALL feed") { page.list().count() == 10 }
        idle(600)
        page.refresh().pullUp()
        // Pulling up loads the second page: 10 + 8 = 18.
        waitUntil("page 1") { page.list().count() == 18 }
        idle(600)
        page.refresh().pullUp()
        idle(600)
        // The third pull finds nothing more, so the count stays at 18.
        assertEquals(18, page.list().count())
    }

    /** Job 12: with nobody followed, the popup offers designers; at least one must be picked; batchFollow, then the CARE feed. */
    @Test
    fun followDesigners() {
        // This clears every follow made by user "5" so that this account follows nobody, and does
        // it under the store's lock like every other follow change and check in this class.
        synchronized(store) { store.follows().removeIf { it["from"].asString == "5" } }
        val main = openMain("小U妹", "xiaou888")
        tabs(main).row(1).performClick()
        waitUntil("popup") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val list = popup().contentView.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf("设计师小王", "插画师阿青", "UI酱", "交互老李"), list.texts(R.id.titleTV))
        (0 until 4).forEach { list.row(it).findViewById<View>(R.id.careRL).performClick() }
        popup().contentView.findViewById<View>(R.id.submitBtn).performClick()
        assertEquals("至少选择一位设计师", lastToast())
        // A refused submit keeps the popup open.
        assertTrue(popup().isShowing)

        // Tapping row 1 again selects only the second designer, so the follow below goes to id "2"
        // and not to id "1".
        list.row(1).findViewById<View>(R.id.careRL).performClick()
        popup().contentView.findViewById<View>(R.id.submitBtn).performClick()
        waitUntil("followed") { !popup().isShowing }
        synchronized(store) { assertTrue(store.isFollowing("5", "2")); assertFalse(store.isFollowing("5", "1")) }
        val care = discPage(CareFragment::class.java)
        // The CARE feed is waited for only after the popup has closed, and it holds that
        // designer's three works.
        waitUntil("CARE feed") { care.list().count() == 3 }
        assertEquals(setOf("春日花园插画", "国风海报系列", "晨光速写"), care.list().texts(R.id.titleTV).toSet())
    }

    /** Job 12 (already following): the CARE feed at once, no popup. */
    @Test
    fun careFeedWhenFollowing() {
        val main = openMain()
        tabs(main).row(1).performClick()
        val care = discPage(CareFragment::class.java)
        waitUntil("CARE feed") { care.list().count() == 6 }
        // Using != true also passes when no popup was ever created.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing != true)
    }

    /** Job 13: the latest works (NEWS, 12 in pages of 10) and the shared masterpieces (SHARE). */
    @Test
    fun newsAndShareFeeds() {
        val main = openMain()
        tabs(main).row(2).performClick()
        val news = discPage(NewsFragment::class.java)
        // NEWS has 12 works, so its first page shows 10, newest first.
        waitUntil("NEWS") { news.list().count() == 10 }
        assertEquals("晨光速写", news.list().row(0).findViewById<TextView>(R.id.titleTV).text.toString())
        news.refresh().pullUp()
        // 10 + 2 = 12 after one pull-up.
        waitUntil("NEWS page 1") { news.list().count() == 12 }

        tabs(main).row(3).performClick()
        val share = discPage(GreatWorkShareFragment::class.java)
        waitUntil("SHARE") { share.list().count() == 4 }
        // A work hidden in the store leaves the SHARE feed only on the refresh, so the count goes
        // from 4 to 3.
        store.work("107").addProperty("hide", 1)
        idle(600)
        share.refresh().pullDown()
        waitUntil("SHARE refreshed") { share.list().count() == 3 }
    }

    /** A double tap on a feed's tab, or a re-tap of "发现", reloads the page shown, not the first one. */
    @Test
    fun refreshTargetsShownPage() {
        val main = openMain()
        val feed = discPage(RecommendFragment::class.java).list()
        waitUntil("feed") { feed.count() == 6 }
        tabs(main).row(2).performClick()
        val news = discPage(NewsFragment::class.java).list()
        waitUntil("NEWS") { news.count() == 10 }
        // Work 301 is NEWS's first row; hiding it lets the test see which page reloads.
        store.work("301").addProperty("hide", 1)
        idle(600)
        // NEWS is already shown, so these two taps make the double tap that reloads it.
        tabs(main).row(2).performClick()
        tabs(main).row(2).performClick()
        waitUntil("NEWS reloaded") { news.row(0).findViewById<TextView>(R.id.titleTV).text == "“末伏”节气插画" }
        store.work("101").addProperty("hide", 1)
        idle(600)
        // Re-tapping the main screen's first tab reloads NEWS again, now without 101.
        main.tab(0)
        waitUntil("NEWS reloaded again") { news.row(0).findViewById<TextView>(R.id.titleTV).text == "春日花园插画" }
        // Works 101 and 301 are both in the recommended feed, so an unchanged count of 6 shows
        // that page was never reloaded.
        assertEquals(6, feed.count())
    }

    /** Job 14: each card opens its screen with its data. */
    @Test
    fun openCards() {
        val main = openMain()
        val list = discPage(RecommendFragment::class.java).list()
        waitUntil("feed") { list.count() == 6 }
        // Clicks the row with this title, or the given view inside it, and returns the intent the
        // click started.
        fun open(title: String, view: Int = 0): android.content.Intent {
            val row = list.row(list.texts(R.id.titleTV).indexOf(title))
            (if (view == 0) row else row.findViewById(view)).performClick()
            return shadowOf(main).nextStartedActivity
        }
        open("“末伏”节气插画").let {
            assertEquals(DetailActivity::class.java.name, it.component?.className)
            assertEquals("101", it.getStringExtra(DetailActivity.KEY_DETAIL_WORK_ID))
            // A regular work reaches the detail screen both by id and as a saved string, keyed by
            // that id in this named preferences file.
            assertTrue(SPUtils.getInstance("detail_transmit_sp_name").getString("101").contains("“末伏”节气插画"))
        }
        open("晨光速写").let {
            assertEquals(InspDetailActivity::class.java.name, it.component?.className)
            // An inspiration work is handed over whole, as a serializable model.
            assertEquals("301", (it.getSerializableExtra(InspDetailActivity.INTENT_KEY_INSP_WORK) as InspWorkModel).workProfile?.workId)
        }
        open("2021 UI设计大赛").let {
            assertEquals(WebActivity::class.java.name, it.component?.className)
            // Both activity cards open the web screen with their own url extra.
            assertEquals("https://activity.gallery.example/601", it.getStringExtra("url"))
        }
        open("UTalk 设计思维沙龙").let {
            assertEquals(WebActivity::class.java.name, it.component?.className)
            assertEquals("https://utalk.gallery.example/1/detail", it.getStringExtra("url"))
        }
        // Tapping the author area of a card opens the person card, not the work.
        open("春日花园插画", R.id.userRL).let {
            assertEquals(PersonCardActivity::class.java.name, it.component?.className)
            assertEquals("插画师阿青", (it.getSerializableExtra(PersonCardActivity.USER_MODEL) as UserModel).userName)
        }
    }

    /** A feed's empty first page and a failed request ("400": no network). */
    @Test
    fun feedEmptyAndErrorStates() {
        // Every work is hidden before the screen opens, so NEWS gets an empty first page.
        store.works().forEach { it.addProperty("hide", 1) }
        val main = openMain()
        tabs(main).row(2).performClick()
        val news = discPage(NewsFragment::class.java)
        waitUntil("empty NEWS") { news.findViewById<TextView>(R.id.tv_empty_text)?.text == "你还没有发布过作品呢～" }
        // The adapter's data is checked rather than count(), because the item count of an adapter
        // that shows an empty view need not be 0.
        assertEquals(0, (news.list().adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)

        tabs(main).row(0).performClick()
        val page = discPage(RecommendFragment::class.java)
        // Even with every work hidden, the recommended feed shows two rows.
        waitUntil("feed") { page.list().count() == 2 }
        server.stop()
        idle(600)
        // With the server stopped, re-tapping the first main tab reloads the page, which fails and
        // clears its old rows.
        main.tab(0)
        waitUntil("no network") { page.findViewById<TextView>(R.id.tv_empty_text)?.text == "咦，找不到网络了～" }
        assertEquals(0, (page.list().adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
    }

    /** The four feeds, each of more than a page: ALL on the first tab, 小U妹 following four designers, every work shared. */
    private val feeds = listOf(RecommendFragment::class.java to "ALL", CareFragment::class.java to "CARE", NewsFragment::class.java to "NEWS", GreatWorkShareFragment::class.java to "SHARE")

    /** Opens each of the four feeds in turn, once its first page shows, for [check]. */
    private fun eachTwoPageFeed(check: (page: View, tag: String) -> Unit) {
        // Set before the screen opens so that the first tab starts on ALL; resetChoices puts the
        // label back afterwards.
        MainDiscoveryFragment.label = "ALL"
        // Tagging every work as SHARE gives the SHARE feed more than one page.
        store.works().forEach { it.getAsJsonArray("_tags").add("SHARE") }
        synchronized(store) { listOf("2", "3", "4").forEach { store.commitFollow("5", it, "1") } }
        val main = openMain("小U妹", "xiaou888")
        feeds.forEachIndexed { i, (cls, tag) ->
            if (i > 0) tabs(main).row(i).performClick()
            val page = discPage(cls)
            // Each of the four feeds must fill a whole first page of 10 before it is checked.
            waitUntil(tag) { page.list().count() == 10 }
            idle(600)
            check(page, tag)
        }
    }

    /** A load-more that fails (no network) is asked for again by the next pull: each feed then shows its first two pages. */
    @Test
    fun loadMoreAfterFailedLoadMore() {
        eachTwoPageFeed { page, tag ->
            offline {
                page.refresh().pullUp()
                // While offline, the failed load-more is waited out until the layout stops
                // loading.
                waitUntil("$tag load-more failed") { !page.refresh().isLoading }
            }
            page.refresh().pullUp()
            // The expected count is user "5"'s first two pages for this tag, read straight from
            // the store.
            val twoPages = store.getHomePageList("5", tag, "0").size() + store.getHomePageList("5", tag, "1").size()
            waitUntil("$tag page 1") { page.list().count() == twoPages }
        }
    }

    /** A refresh that fails (no network) empties a feed; a load-more after it adds the page it gets. */
    @Test
    fun loadMoreAfterFailedRefresh() {
        eachTwoPageFeed { page, tag ->
            offline {
                page.refresh().pullDown()
                // A refresh that fails offline clears the feed and shows the no-network text.
                waitUntil("$tag refresh failed") { page.findViewById<TextView>(R.id.tv_empty_text)?.text == "咦，找不到网络了～" }
            }
            page.refresh().pullUp()
            val adapter = page.list().adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
            // Only page 1 is expected, since the failed refresh dropped page 0.
            waitUntil("$tag page 1") { adapter.data.size == store.getHomePageList("5", tag, "1").size() }
        }
    }
}
