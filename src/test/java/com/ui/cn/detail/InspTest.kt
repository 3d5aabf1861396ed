package com.ui.cn.detail

import android.content.ClipboardManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.share.ShareActivity
import com.ui.cn.common.share.ShareData
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.main.MainActivity
import com.ui.cn.main.view.MainTabBar
import com.ui.cn.modules.tabinsp.inspdetail.InspJumperActivity
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailFragment
import com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment.InspWrapperFragment
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class InspTest : AppTest() {
    private val screens = mutableListOf<ActivityController<*>>()

    /** The main screens are shared fragments: each test closes what it opened. */
    @After
    fun closeScreens() {
        screens.reversed().forEach { it.pause().stop().destroy() }
    }

    /** Makes the discovery works inspirations too, so that there are 16: more than a page. */
    private fun sixteenInspirations() = listOf("101", "102", "103", "104", "105", "106", "107", "201", "202", "203", "204")
            .forEach { store.work(it).addProperty("_kind", "insp") }

    /** Logs in, opens the main screen and its inspiration tab, and waits for the grid. */
    private fun openGrid(account: String, password: String): MainActivity {
        loginAs(account, password)
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens += it }.setup().get()
        main.findViewById<MainTabBar>(R.id.mainTabBar).getChildAt(2).performClick()
        idle()
        waitUntil("the inspiration grid") { grid(main).adapter!!.itemCount > 1 }
        return main
    }

    private fun grid(main: MainActivity) = main.findViewById<RecyclerView>(R.id.inspRecycleView)

    /** Taps the work at a grid position and follows to the pager that it opens. */
    private fun tapWork(main: MainActivity, position: Int): InspJumperActivity {
        val g = grid(main)
        g.scrollToPosition(position)
        idle()
        g.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.inspWorkImg).performClick()
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(InspJumperActivity::class.java, intent).also { screens += it }.setup().get().also { idle() }
    }

    private fun pager(jumper: InspJumperActivity) = jumper.findViewById<ViewPager2>(R.id.inspViewPager2)

    /** The detail page that the pager shows for a work. */
    private fun page(jumper: InspJumperActivity, workId: String): View {
        val wrapper = jumper.supportFragmentManager.fragments.filterIsInstance<InspWrapperFragment>().first()
        return (wrapper.childFragmentManager.findFragmentByTag("f$workId") as InspDetailFragment).requireView()
    }

    /** Scrolls the grid to an end and pulls it from there: up at the end loads more, down at the top refreshes. */
    private fun pull(main: MainActivity, up: Boolean) {
        grid(main).scrollToPosition(if (up) grid(main).adapter!!.itemCount - 1 else 0)
        idle()
        val layout = main.findViewById<SmartRefreshLayout>(R.id.inspRefreshLayout)
        val (from, to) = if (up) 800f to 200f else 200f to 800f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
                .forEach { (action, y) -> layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        idle()
    }

    /** Job 16: the grid loads, loads more when pulled up, opens the pager at the tapped work, is back at that place after it, and refreshes when pulled down. */
    @Test
    fun inspirationGrid() {
        sixteenInspirations()
        val main = openGrid("交互老李", "lee654321")
        assertEquals(11, grid(main).adapter!!.itemCount)
        pull(main, up = true)
        waitUntil("the next page") { grid(main).adapter!!.itemCount == 17 }

        val jumper = tapWork(main, 3)
        assertEquals(2, pager(jumper).currentItem)
        pager(jumper).currentItem = 14
        idle()
        val lm = grid(main).layoutManager as StaggeredGridLayoutManager
        assertTrue(lm.findLastVisibleItemPositions(null).max()!! < 15)
        screens.removeAt(1).pause().stop().destroy()
        idle(3000)
        assertTrue(lm.findLastVisibleItemPositions(null).max()!! >= 15)
        pull(main, up = false)
        waitUntil("the first page again") { grid(main).adapter!!.itemCount == 11 }
    }

    /** Job 17: the pager swipes through the works, loads the next page near the end, and shows the author's card sideways. */
    @Test
    fun swipeThroughInspirations() {
        sixteenInspirations()
        val jumper = tapWork(openGrid("交互老李", "lee654321"), 1)
        assertEquals(10, pager(jumper).adapter!!.itemCount)
        assertEquals("晨光速写", page(jumper, "301").findViewById<TextView>(R.id.inspWorkName).text.toString())
        pager(jumper).currentItem = 9
        idle()
        waitUntil("the next page of works") { pager(jumper).adapter!!.itemCount == 16 }
        jumper.findViewById<ViewPager>(R.id.wrapperViewPager).currentItem = 1
        idle()
        val author = store.user(store.work("203")["_author"].asString)["userName"].asString
        assertEquals(author, jumper.text(R.id.userNameTV))
    }

    /** Job 18: a work's actions in the pager: like (button and double tap), keep, follow, comment, share, menu, author card, panel. */
    @Test
    fun inspirationActions() {
        val jumper = tapWork(openGrid("交互老李", "lee654321"), 3)
        val page = page(jumper, "303")
        fun mine(list: List<com.google.gson.JsonObject>) = list.any { it["userId"].asString == "4" && it["workId"].asString == "303" }
        val image = page.findViewById<View>(R.id.inspDetailImg)
        image.performClick()
        image.performClick()
        waitUntil("the double tap's like") { mine(store.likes()) && page.findViewById<TextView>(R.id.likeNumTV).text.toString() == "1" }
        page.findViewById<View>(R.id.like).performClick()
        waitUntil("the unlike") { !mine(store.likes()) && page.findViewById<TextView>(R.id.likeNumTV).text.toString() == "0" }
        page.findViewById<View>(R.id.keep).performClick()
        waitUntil("the keep") { mine(store.keeps()) && page.findViewById<TextView>(R.id.keepNumTv).text.toString() == "1" }
        page.findViewById<View>(R.id.inspFollowBtn).performClick()
        waitUntil("the follow") { store.isFollowing("4", "3") && page.findViewById<TextView>(R.id.inspFollow).text.toString() == "✓关注" }

        page.findViewById<View>(R.id.comment).performClick()
        idle()
        val dialog = jumper.supportFragmentManager.findFragmentByTag("GlobalCommentDialog") as GlobalCommentDialog
        waitUntil("the comment list") { dialog.requireView().findViewById<TextView>(R.id.headTitle).visibility == View.VISIBLE }
        dialog.requireView().findViewById<EditText>(R.id.commentEditText).setText("好看")
        dialog.requireView().findViewById<View>(R.id.sendComment).performClick()
        waitUntil("the comment") { lastToast() == "评论成功" }
        assertEquals("好看", store.comments()[0]["comment"].asString)
        assertEquals("1", page.findViewById<TextView>(R.id.comment).text.toString())
        assertEquals("好看", (dialog.dataList[0] as CommentModel).comment)
        // Opened again, the list reads the comment back from the server.
        dialog.requireView().findViewById<View>(R.id.closeComment).performClick()
        page.findViewById<View>(R.id.comment).performClick()
        idle()
        val again = jumper.supportFragmentManager.findFragmentByTag("GlobalCommentDialog") as GlobalCommentDialog
        waitUntil("the comment list") { again.dataList.isNotEmpty() }
        assertEquals(store.comments()[0]["commentId"].asString, (again.dataList[0] as CommentModel).commentId)
        assertEquals("评论(1)", again.requireView().findViewById<TextView>(R.id.headTitle).text.toString())

        page.findViewById<View>(R.id.share).performClick()
        val share = shadowOf(jumper).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component?.className)
        assertEquals("303", (share.getSerializableExtra(ShareActivity.KEY_SHARE_DATA) as ShareData).workId)

        image.performLongClick()
        idle(500)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.menuLayout).visibility)
        page.findViewById<View>(R.id.inspPortrait).performClick()
        val card = shadowOf(jumper).nextStartedActivity
        assertEquals(PersonCardActivity::class.java.name, card.component?.className)

        image.performClick()
        idle(1000)
        assertEquals(View.GONE, page.findViewById<View>(R.id.menuLayout).visibility)
        image.performClick()
        idle(1000)
        assertEquals(View.GONE, page.findViewById<View>(R.id.bottomPanel).visibility)
        image.performClick()
        idle(1000)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.bottomPanel).visibility)
    }

    /** Job 23: the share sheet of a work: the other apps' stand-ins end in failure, the link is copied, and its author deletes and hides works, which leave the lists. */
    @Test
    fun shareSheet() {
        sixteenInspirations()
        val main = openGrid("设计师小王", "123456")
        val jumper = tapWork(main, 2)
        fun sheet(workId: String): Pair<ActivityController<ShareActivity>, List<View>> {
            page(jumper, workId).findViewById<View>(R.id.share).performClick()
            val c = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(jumper).nextStartedActivity).also { screens += it }
            val items = c.setup().get().findViewById<LinearLayout>(R.id.shareContainer).children.filter { it.visibility == View.VISIBLE }.toList()
            return c to items
        }
        fun List<View>.tap(name: String) = first { it.findViewById<TextView>(R.id.shareName).text.toString() == name }.performClick().also { idle() }
        fun names(items: List<View>) = items.map { it.findViewById<TextView>(R.id.shareName).text.toString() }

        assertEquals(listOf("保存", "微信好友", "朋友圈", "微博", "QQ", "复制链接"), names(sheet("201").second))
        val (share, items) = sheet("101")
        assertEquals(listOf("保存", "微信好友", "朋友圈", "微博", "QQ", "复制链接", "删除", "隐藏"), names(items))
        items.tap("QQ")
        assertEquals("分享失败", lastToast())
        items.tap("微博")
        assertEquals("分享到微博", lastToast())
        share.newIntent(shadowOf(share.get()).nextStartedActivity)
        idle()
        assertEquals("分享失败", lastToast())
        items.tap("复制链接")
        val clip = share.get().getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("https://share.gallery.example/work/101", clip.getItemAt(0).text.toString())

        items.tap("删除")
        waitUntil("the deletion") { lastToast() == "删除" }
        assertNull(store.work("101"))
        assertEquals(10, grid(main).adapter!!.itemCount)
        assertEquals(9, pager(jumper).adapter!!.itemCount)

        pager(jumper).currentItem = 4
        idle()
        sheet("302").second.tap("隐藏")
        waitUntil("the hiding") { lastToast() == "隐藏" }
        assertEquals(1, store.work("302")["hide"].asInt)
        assertEquals(9, grid(main).adapter!!.itemCount)
        assertEquals(8, pager(jumper).adapter!!.itemCount)
    }
}
