package com.ui.cn.detail

import android.Manifest
import android.content.ClipboardManager
import android.os.Handler
import android.os.Looper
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
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.AppTest
import com.ui.cn.Constants
import com.ui.cn.R
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.share.*
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.main.MainActivity
import com.ui.cn.main.view.MainTabBar
import com.ui.cn.modules.tabinsp.inspdetail.InspJumperActivity
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailFragment
import com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment.InspWrapperFragment
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import com.ui.cn.modules.tabmine.personCard.PersonCardFragment
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

class InspTest : AppTest() {
    private val screens = mutableListOf<ActivityController<*>>()

    /** Closes what was opened here. */
    @After
    fun closeScreens() = screens.reversed().forEach { it.pause().stop().destroy() }

    /** Makes the other works inspirations too: 16, more than a page. */
    private fun sixteenInspirations() = listOf("101", "102", "103", "104", "105", "106", "107", "201", "202", "203", "204")
            .forEach { store.work(it).addProperty("_kind", "insp") }

    /** Logs in, opens the main screen's inspiration tab and waits for the grid. */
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
        grid(main).scrollToPosition(position)
        idle()
        grid(main).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.inspWorkImg).performClick()
        return Robolectric.buildActivity(InspJumperActivity::class.java, shadowOf(main).nextStartedActivity).also { screens += it }.setup().get().also { idle() }
    }

    private fun pager(jumper: InspJumperActivity) = jumper.findViewById<ViewPager2>(R.id.inspViewPager2)

    /** The pager's page for a work. */
    private fun page(jumper: InspJumperActivity, workId: String): View {
        val wrapper = jumper.supportFragmentManager.fragments.filterIsInstance<InspWrapperFragment>().first()
        return (wrapper.childFragmentManager.findFragmentByTag("f$workId") as InspDetailFragment).requireView()
    }

    private fun View.txt(id: Int) = findViewById<TextView>(id).text.toString()

    /** Pulls the grid up at its end (load more) or down at its top (refresh). */
    private fun pull(main: MainActivity, up: Boolean) {
        grid(main).scrollToPosition(if (up) grid(main).adapter!!.itemCount - 1 else 0)
        idle()
        val (from, to) = if (up) 800f to 200f else 200f to 800f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
                .forEach { (action, y) -> main.findViewById<SmartRefreshLayout>(R.id.inspRefreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        idle()
    }

    /** Job 16: the grid loads, loads more, opens the pager at the tapped work, is back at that place after it, refreshes. */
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

    /** Job 17: the pager swipes through the works, loads the next page near the end, shows the author's card sideways and back. */
    @Test
    fun swipeThroughInspirations() {
        sixteenInspirations()
        val jumper = tapWork(openGrid("交互老李", "lee654321"), 1)
        assertEquals(10, pager(jumper).adapter!!.itemCount)
        assertEquals("晨光速写", page(jumper, "301").txt(R.id.inspWorkName))
        pager(jumper).currentItem = 9
        idle()
        waitUntil("the next page of works") { pager(jumper).adapter!!.itemCount == 16 }
        val wrapper = jumper.findViewById<ViewPager>(R.id.wrapperViewPager)
        wrapper.currentItem = 1
        idle()
        assertEquals("UI酱", jumper.text(R.id.userNameTV)) // the author of the 10th work, 203
        // The card's back arrow returns to the inspiration that was showing.
        jumper.supportFragmentManager.fragments.filterIsInstance<PersonCardFragment>().single().requireView().findViewById<View>(R.id.titleBack).performClick()
        idle()
        assertEquals(listOf(0, 9), listOf(wrapper.currentItem, pager(jumper).currentItem))
    }

    /** Job 18: a work's actions in the pager: like (double tap, button), keep, follow, comment, share, menu, author card, panel, save. */
    @Test
    fun inspirationActions() {
        val jumper = tapWork(openGrid("交互老李", "lee654321"), 3)
        val page = page(jumper, "303")
        fun mine(l: List<JsonObject>) = l.any { it["userId"].asString == "4" && it["workId"].asString == "303" }
        val image = page.findViewById<View>(R.id.inspDetailImg)
        image.performClick()
        image.performClick()
        waitUntil("the double tap's like") { mine(store.likes()) && page.txt(R.id.likeNumTV) == "1" }
        page.findViewById<View>(R.id.like).performClick()
        waitUntil("the unlike") { !mine(store.likes()) && page.txt(R.id.likeNumTV) == "0" }
        page.findViewById<View>(R.id.keep).performClick()
        waitUntil("the keep") { mine(store.keeps()) && page.txt(R.id.keepNumTv) == "1" }
        page.findViewById<View>(R.id.inspFollowBtn).performClick()
        waitUntil("the follow") { store.isFollowing("4", "3") && page.txt(R.id.inspFollow) == "✓关注" }

        fun dialog(): GlobalCommentDialog {
            page.findViewById<View>(R.id.comment).performClick()
            idle()
            return jumper.supportFragmentManager.findFragmentByTag("GlobalCommentDialog") as GlobalCommentDialog
        }
        val first = dialog()
        first.requireView().findViewById<EditText>(R.id.commentEditText).setText("好看")
        first.requireView().findViewById<View>(R.id.sendComment).performClick()
        waitUntil("the comment") { lastToast() == "评论成功" }
        synchronized(store) { assertEquals("好看", store.comments()[0]["comment"].asString) }
        assertEquals("1", page.txt(R.id.comment))
        assertEquals("好看", (first.dataList[0] as CommentModel).comment)
        // Opened again, the list reads the comment back from the server.
        first.requireView().findViewById<View>(R.id.closeComment).performClick()
        val again = dialog()
        waitUntil("the comment list") { again.dataList.isNotEmpty() }
        synchronized(store) { assertEquals(store.comments()[0]["commentId"].asString, (again.dataList[0] as CommentModel).commentId) }
        assertEquals("评论(1)", again.requireView().txt(R.id.headTitle))

        page.findViewById<View>(R.id.share).performClick()
        assertEquals("303", (shadowOf(jumper).nextStartedActivity.getSerializableExtra(ShareActivity.KEY_SHARE_DATA) as ShareData).workId)
        image.performLongClick()
        idle(500)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.menuLayout).visibility)
        page.findViewById<View>(R.id.inspPortrait).performClick()
        assertEquals(PersonCardActivity::class.java.name, shadowOf(jumper).nextStartedActivity.component?.className)

        // Single taps: close the menu, then hide and show the info panel.
        listOf(R.id.menuLayout to View.GONE, R.id.bottomPanel to View.GONE, R.id.bottomPanel to View.VISIBLE).forEach { (id, shown) ->
            image.performClick()
            idle(1000)
            assertEquals(shown, page.findViewById<View>(id).visibility)
        }
        // The menu's 保存图片 saves the picture that the server serves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        image.performLongClick()
        page.findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the saved picture") { lastToast() == "保存成功" }
        assertTrue(File(Constants.PICTURE_SAVE_DIR, "街头随拍.jpg").length() > 0)
    }

    /** Job 23: the share sheet: the picture is saved, other apps' stand-ins fail, the link is copied, the author deletes and hides works off the lists. */
    @Test
    fun shareSheet() {
        sixteenInspirations()
        store.work("201").addProperty("shareImg", "https://img.gallery.example/seed/work201")
        val main = openGrid("设计师小王", "123456")
        val jumper = tapWork(main, 2)
        fun sheet(workId: String): Pair<ActivityController<ShareActivity>, List<View>> {
            page(jumper, workId).findViewById<View>(R.id.share).performClick()
            val c = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(jumper).nextStartedActivity).also { screens += it }
            return c to c.setup().get().findViewById<LinearLayout>(R.id.shareContainer).children.filter { it.visibility == View.VISIBLE }.toList()
        }
        fun List<View>.tap(name: String) = first { it.txt(R.id.shareName) == name }.performClick().also { idle() }

        val (other, otherItems) = sheet("201")
        assertEquals(listOf("保存", "微信好友", "朋友圈", "微博", "QQ", "复制链接"), otherItems.map { it.txt(R.id.shareName) })
        // Weibo gets the picture with the message: fetched first, though its url names no file type.
        otherItems.tap("微博")
        waitUntil("the Weibo app") { shadowOf(other.get()).peekNextStartedActivity() != null }
        assertNotNull((other.get().intent.getSerializableExtra(ShareActivity.KEY_SHARE_DATA) as ShareData).imageByte)
        val (share, items) = sheet("101")
        assertEquals(listOf("保存", "微信好友", "朋友圈", "微博", "QQ", "复制链接", "删除", "隐藏"), items.map { it.txt(R.id.shareName) })
        items.tap("微信好友")
        assertEquals("分享到微信", lastToast())
        // The WeChat share fetches the picture into the sheet's data before it sends; the next tap comes after that.
        val data = share.get().intent.getSerializableExtra(ShareActivity.KEY_SHARE_DATA) as ShareData
        waitUntil("the WeChat share's picture") { data.imageByte != null }
        items.tap("QQ")
        assertEquals("分享失败", lastToast())
        items.tap("微博")
        assertEquals("分享到微博", lastToast())
        share.newIntent(shadowOf(share.get()).nextStartedActivity)
        idle()
        assertEquals("分享失败", lastToast())
        items.tap("保存")
        waitUntil("the saved picture") { lastToast() == "保存成功" }
        assertTrue(File(Constants.PICTURE_SAVE_DIR, "101.jpg").length() > 0)
        items.tap("复制链接")
        assertEquals("https://share.gallery.example/work/101", share.get().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        items.tap("删除")
        waitUntil("the deletion") { lastToast() == "删除" }
        assertNull(store.work("101"))
        assertEquals(listOf(10, 9), listOf(grid(main).adapter!!.itemCount, pager(jumper).adapter!!.itemCount))
        pager(jumper).currentItem = 4
        idle()
        sheet("302").second.tap("隐藏")
        waitUntil("the hiding") { lastToast() == "隐藏" }
        assertEquals(1, store.work("302")["hide"].asInt)
        assertEquals(listOf(9, 8), listOf(grid(main).adapter!!.itemCount, pager(jumper).adapter!!.itemCount))
    }

    /** Leaving the pager while its menu, then its info panel, fades out: each fade ends after the page's view is gone. */
    @Test
    fun leaveWhileFading() {
        val main = openGrid("交互老李", "lee654321")
        fun image() = page(tapWork(main, 3), "303").findViewById<View>(R.id.inspDetailImg)
        fun leave() = screens.removeAt(1).pause().stop().destroy()
        val first = image()
        first.performLongClick()
        idle() // the menu shows
        first.performLongClick() // and starts fading out
        leave()
        idle(1000)
        image().performClick()
        // the screen is left as the single tap's wait ends and the panel starts fading out
        Handler(Looper.getMainLooper()).postDelayed({ leave() }, 200)
        idle(1000)
    }
}
