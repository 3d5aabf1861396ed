/*
 * Robolectric tests of the mine tab and its screens: the profile counts, the fans list with paging
 * and follow buttons, the collected-works pager, a designer's card, and the avatar change. Each
 * test logs in, directly or through MineBase's mineTab, then opens screens by clicking and
 * following the started activity or by building the activity itself, and polls with waitUntil
 * until the stub store's answers show. The private helpers read texts from bound rows, find a
 * works pager's pages by the tag that FragmentPagerAdapter gives them, and send upward drags that
 * the refresh layout takes as load-more.
 */
package com.ui.cn.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.R
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.common.view.recentwork.RecentWorkView
import com.ui.cn.modules.tabmesg.chat.ChatActivity
import com.ui.cn.modules.tabmine.fansAndConcerns.ConcernsActivity
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import com.ui.cn.modules.tabmine.pictureBrowser.PictureBrowserActivity
import com.ui.cn.modules.tabmine.setting.UserInfoActivity
import com.ui.cn.modules.tabmine.workList.WorkListActivity
import com.ui.cn.utils.rxbus.RxBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Jobs 32-36: my profile, fans and follows, my works lists, a designer's card, my avatar. */
class MineTest : MineBase() {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The texts of [id] in the list's rows, once laid out. */
    private fun RecyclerView.texts(id: Int): List<String> {
        // Rows without a bound view holder are dropped by mapNotNull, so the result can be shorter
        // than itemCount when rows are off screen.
        idle(100)
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text?.toString() }
    }

    /** The list on page [i] of a works pager. */
    private fun FragmentManager.page(i: Int): RecyclerView =
            findFragmentByTag("android:switcher:${R.id.viewPager}:$i")!!.requireView().findViewById(R.id.recycler)

    /** A finger drag of [dy] pixels over the view. */
    private fun View.drag(dy: Float) {
        // One stroke with a shared down time, starting at x 50 and y 300; with dy = -300 the
        // finger goes to 150 and then to 0 and lifts there.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
                .forEach { (action, d) -> dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, 300f + d, 0)) }
        idle()
    }

    /** Job 32: the mine tab shows the cached user and the server's counts and recent works. */
    @Test
    fun myProfile() {
        val (_, tab) = mineTab()
        // The name shows right away from the cached user; only the server's counts need polling.
        assertEquals("设计师小王", tab.text(R.id.userNameTV))
        waitUntil("the counts") { tab.text(R.id.myFansTV) == "3" }
        assertEquals("4", tab.text(R.id.myWorksTV))
        assertEquals("2", tab.text(R.id.myCollectTV))
        assertEquals("2460", tab.text(R.id.heatTV))
        assertEquals(View.VISIBLE, tab.findViewById<RecentWorkView>(R.id.recentWorkView).visibility)
    }

    /** Job 33: my fans, page by page, with follow back and unfollow from the list. */
    @Test
    fun myFansFollowAndUnfollow() {
        newFans("1", 10) // newer than the seeded ones: they fill the first page
        val (main, tab) = mineTab()
        tab.findViewById<View>(R.id.myFansLL).performClick()
        val fans = main.follow(ConcernsActivity::class.java)
        assertEquals("粉丝", fans.text(R.id.titleTV))
        val list = fans.findViewById<RecyclerView>(R.id.recycler)
        // The first page holds ten fans, all of them the new users.
        waitUntil("the first page") { list.adapter!!.itemCount == 10 }

        list.scrollToPosition(9)
        idle(100)
        val layout = fans.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The failed pull must not move the paging on, so the next pull asks for the same page.
        offline { layout.drag(-300f); waitUntil("the failed load") { !layout.isLoading } } // asked again next time
        layout.drag(-300f)
        // The second page brings the three seeded fans: 10 + 3 = 13.
        waitUntil("the second page") { list.adapter!!.itemCount == 13 }
        list.scrollToPosition(12)
        assertEquals(listOf("小U妹", "交互老李", "插画师阿青"), list.texts(R.id.nicknameTV).takeLast(3))
        // They follow me: "+关注"; we follow each other: "互相关注".
        val buttons = (10..12).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.concernBtnTV) }
        assertEquals(listOf("+关注", "+关注", "互相关注"), buttons.map { it.text.toString() })

        buttons[1].performClick()
        waitUntil("follow back") { buttons[1].text.toString() == "互相关注" }
        // The middle seeded fan is user 4.
        synchronized(store) { assertTrue(store.isFollowing("1", "4")) }
        buttons[2].performClick()
        waitUntil("unfollow") { buttons[2].text.toString() == "+关注" }
        // Unfollowing from the third row leaves user 1 no longer following user 2.
        synchronized(store) { assertFalse(store.isFollowing("1", "2")) }
    }

    /** An empty first page shows the empty view; fans who arrive later come with load-more; a load-more error keeps the rows; a refused first load stops the loading animation. */
    @Test
    fun fansPagingFromEmpty() {
        loginAs("小U妹", "xiaou888")
        val fans = Robolectric.buildActivity(ConcernsActivity::class.java,
                Intent().putExtra("type", ConcernsActivity.Type.Fans)).setup().get()
        val list = fans.findViewById<RecyclerView>(R.id.recycler)
        val adapter = list.adapter as ConcernsActivity.Adapter
        // With no data, the adapter's only item is the empty view, so itemCount is 1 while data is
        // empty.
        waitUntil("the empty view") { adapter.emptyView != null }
        assertEquals(1, adapter.itemCount)

        // Users 1 to 4 and seven new users follow user 5, for eleven fans. Load-more asks for page
        // 1, which with ten per page holds just the eleventh fan, so data ends with one row and
        // page 0 is not fetched again.
        synchronized(store) { (1..4).forEach { store.commitFollow(it.toString(), "5", "1") } }
        newFans("5", 7)
        fans.findViewById<View>(R.id.refreshLayout).drag(-300f)
        waitUntil("the second page") { adapter.data.size == 1 }

        // After logout the next load-more is refused with the login toast, and the row already
        // shown stays.
        AccountManager.g().logout()
        idle(600)
        fans.findViewById<View>(R.id.refreshLayout).drag(-300f)
        waitUntil("the error") { lastToast() == "请先登录" }
        assertEquals(1, adapter.data.size)

        // A screen opened while logged out has its first load refused; its loading animation must
        // still end up hidden.
        val refused = Robolectric.buildActivity(ConcernsActivity::class.java, Intent().putExtra("type", ConcernsActivity.Type.Fans)).setup().get()
        waitUntil("the loading animation to stop") { refused.findViewById<View>(R.id.loadingLAV).visibility == View.GONE }
    }

    /** Job 34: my collected works: the count and the three lists. */
    @Test
    fun myCollectedWorks() {
        val (main, tab) = mineTab()
        tab.findViewById<View>(R.id.myCollectRL).performClick()
        val works = main.follow(WorkListActivity::class.java)
        assertEquals("收藏", works.text(R.id.titleTV))
        // The header count, 2, is the sum of the pages: one work, no items on page 1, and one
        // inspiration.
        waitUntil("the count") { works.text(R.id.workCountTV) == "共2个" }
        val page = { i: Int -> works.supportFragmentManager.page(i) }
        waitUntil("the works") { page(0).adapter!!.itemCount == 1 }
        assertEquals(listOf("国风海报系列"), page(0).texts(R.id.titleTV))
        // No animation, so page 2 is created within the next idle.
        works.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(2, false)
        idle()
        waitUntil("the inspirations") { page(2).adapter!!.itemCount == 1 }
        assertEquals(0, page(1).adapter!!.itemCount)
        // The works page has left the pager with its view; a reload of it answers without the view.
        assertNull(works.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:0")!!.view)
        val crashes = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Keeps the current list, so an identity check can show that the reload gave the adapter a
        // new one.
        val shown = (page(2).adapter as BaseQuickAdapter<*, *>).data
        // The reload is sent over RxBus with user 1 and "collect" on the workListRefresh tag,
        // reaching every page, including page 0, which has no view.
        RxBus.getDefault().post(Pair("1", "collect"), "workListRefresh")
        waitUntil("the reload") { (page(2).adapter as BaseQuickAdapter<*, *>).data !== shown }
        // Any exception from another thread is caught by the handler set above, so an empty list
        // shows that the reload for the page without a view threw nothing.
        Thread.sleep(300)
        idle()
        assertEquals(listOf<Throwable>(), crashes)

        // Re-created (rotation, process restore), the screen's pages come back with their lists.
        val again = Robolectric.buildActivity(WorkListActivity::class.java, works.intent).setup()
        waitUntil("the works") { again.get().supportFragmentManager.page(0).adapter!!.itemCount == 1 }
        again.recreate()
        waitUntil("the works again") { again.get().supportFragmentManager.page(0).adapter!!.itemCount == 1 }
        assertEquals(listOf("国风海报系列"), again.get().supportFragmentManager.page(0).texts(R.id.titleTV))
    }

    /** Job 35: a designer's card: counts, unfollow, message, works and the enlarged portrait. */
    @Test
    fun designerCard() {
        loginAs("设计师小王", "123456")
        // As a list row carries the user (here: my follows).
        val user = store.getMyConcernsList("1", "0").map { GsonProvider.gson().fromJson(it, UserModel::class.java) }.first { it.userId == "2" }
        val card = Robolectric.buildActivity(PersonCardActivity::class.java,
                Intent().putExtra(PersonCardActivity.USER_MODEL, user)).setup().get()
        idle()
        assertEquals("插画师阿青", card.text(R.id.userNameTV))
        waitUntil("the counts") { card.text(R.id.fansCountTV) == "2" }
        // In order: likes, collects, follows and heat.
        assertEquals(listOf("1", "2", "2", "2400"), listOf(R.id.likeCountTV, R.id.collectCountTV, R.id.careCountTV, R.id.heatTV).map { card.text(it) })
        // The works list sits in the pager inside the card's fragment, so it is found through that
        // fragment's child manager.
        val works = card.supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.page(0)
        waitUntil("the works") { works.adapter!!.itemCount == 2 }

        // User 1 and user 2 follow each other, so the button starts in the mutual state.
        assertEquals("互相关注", card.text(R.id.concernBtn))
        card.click(R.id.concernBtn)
        waitUntil("unfollow") { card.text(R.id.concernBtn) == "+关注" }
        synchronized(store) { assertFalse(store.isFollowing("1", "2")) }

        card.click(R.id.msgBtn)
        assertEquals(ChatActivity::class.java, card.nextActivity())
        card.click(R.id.userHeaderGIV)
        assertEquals(PictureBrowserActivity::class.java, card.nextActivity())
    }

    /** Job 36: a new avatar from the album, cropped and uploaded (the album and crop apps answer as the test). */
    @Test
    fun changeAvatarFromAlbum() {
        loginAs("设计师小王", "123456")
        // Mounted storage and granted permissions let the album path run without a prompt or an
        // early stop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val info = start(UserInfoActivity::class.java)
        info.click(R.id.userPortrait)
        val browser = info.follow(PictureBrowserActivity::class.java)
        // Opens the title menu, taps "from album" in the latest popup, and returns the request
        // that was started for a result.
        val album = {
            browser.click(R.id.common_title_menu)
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_from_album).performClick()
            shadowOf(browser).nextStartedActivityForResult
        }
        // A cancelled pick starts no crop; a cancelled crop uploads nothing.
        shadowOf(browser).receiveResult(album().intent, Activity.RESULT_CANCELED, null)
        // The crop request goes out as a chooser; none must follow a cancelled pick.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(browser).nextStartedActivityForResult?.intent?.action)
        val picked = Intent().setData(Uri.parse("content://media/external/images/media/7"))
        shadowOf(browser).receiveResult(album().intent, Activity.RESULT_OK, picked)
        // Cancelling the crop after a real pick must upload nothing and show no toast.
        shadowOf(browser).receiveResult(shadowOf(browser).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        Thread.sleep(300)
        idle()
        assertNull(lastToast())

        val pick = album()
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, picked)
        val crop = shadowOf(browser).nextStartedActivityForResult
        // The output location is read from the crop intent wrapped in the chooser's EXTRA_INTENT;
        // the test writes the image file there itself.
        val out = File(crop.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>("output")!!.path!!)
        val image = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70, 0, -1, -39)
        // These bytes must arrive unchanged in the store as user 1's avatar.
        out.writeBytes(image)
        shadowOf(browser).receiveResult(crop.intent, Activity.RESULT_OK, null)

        waitUntil("the upload") { store.avatar("1") != null }
        assertArrayEquals(image, store.avatar("1"))
        waitUntil("the toast") { lastToast() == "头像更改成功" }
        // After the upload, the cached user's portraitUrl points at the local cropped file.
        assertEquals(out.absolutePath, AccountManager.g().userModel?.portraitUrl)
    }
}
