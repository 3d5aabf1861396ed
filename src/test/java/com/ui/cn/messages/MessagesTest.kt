/*
 * Robolectric tests of the message tab and the screens it opens, run against the stub store: the
 * overview's badges and entries, chats, the like, comment, collect and fans lists, the activity
 * feed, contests, notices and picks. The file-level helpers (row lookup, touch drags, the
 * load-more-after-a-failure sequence and the item key) are shared with UTalkTest in the same
 * package. Each test logs in, opens a screen through the main activity or with start, polls until
 * the store's data shows, and then checks rows, badges and the intents that clicks start. A test
 * that goes through the main screen keeps its controller in main, and closeMain tears it down
 * after the test.
 */
package com.ui.cn.messages

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.UserModel
import com.ui.cn.main.MainActivity
import com.ui.cn.main.view.MainTabBar
import com.ui.cn.modules.tabmesg.MainMessageFragment
import com.ui.cn.modules.tabmesg.chat.ChatActivity
import com.ui.cn.modules.tabmesg.design.DesignCompeteListActivity
import com.ui.cn.modules.tabmesg.dynamic.DynamicFragment
import com.ui.cn.modules.tabmesg.message.MessageFragment
import com.ui.cn.modules.tabmesg.message.collect.MsgCollectActivity
import com.ui.cn.modules.tabmesg.message.comment.MsgCommentActivity
import com.ui.cn.modules.tabmesg.message.fans.MsgFansActivity
import com.ui.cn.modules.tabmesg.message.like.MsgLikeActivity
import com.ui.cn.modules.tabmesg.selected.USelectedListActivity
import com.ui.cn.modules.tabmesg.sysmsg.SystemMsgListActivity
import com.ui.cn.modules.tabmesg.utalk.utalklist.UTalkListActivity
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import com.ui.cn.stubserver.ApiStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Helpers shared by the message area's tests. */
fun RecyclerView.data(): List<*> = (adapter as BaseQuickAdapter<*, *>).data

/**
 * Throws a NullPointerException when the receiver has no view with that id, because the
 * platform-typed lookup result is read without a check.
 */
fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/**
 * Only a row that is laid out has a view holder, so this keeps idling and retrying until the
 * position is bound; a row far below the screen is never bound unless the caller scrolls to it
 * first.
 */
fun AppTest.row(list: RecyclerView, pos: Int): View {
    waitUntil("row $pos") { idle(20); list.findViewHolderForAdapterPosition(pos) != null }
    return list.findViewHolderForAdapterPosition(pos)!!.itemView
}

/** The intent the activity started last. */
fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

/** The activity an intent names, set up as the platform would. */
fun AppTest.open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get().also { idle() }

/** A finger drag on [v] by [dy] pixels, as SmartRefreshLayout sees a pull. */
fun AppTest.drag(v: View, dy: Float) {
    // All four events share one down time and one event time, so the view sees them as a single
    // stroke rather than separate taps.
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).forEach {
        // The finger stays at x 100 and starts at y 600; with dy = -300 it moves to 450, then to
        // 300, and lifts at 300, so a negative dy is an upward drag that the refresh layout takes
        // as a pull for more.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, 100f, 600f + it.second, 0))
    }
    idle()
}

/** In the list under [root]: the first page, then a page more that fails (no network), then a page more again. */
fun AppTest.loadMoreAfterAFailure(root: View) {
    // Every list this runs on must have exactly ten items on its first page, or the wait below
    // never ends.
    val layout = root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    val list = root.findViewById<RecyclerView>(R.id.recyclerView)
    waitUntil("page 0") { list.data().size == 10 }
    // The scroll to row 9, the last of the first page, puts the list at its end, so the drag
    // reaches the footer and asks for the next page.
    idle(600)
    list.scrollToPosition(9)
    idle(20)
    // While offline, the request for page 1 fails, and isLoading turning false shows that the
    // layout has finished that attempt. The second pull must then ask for page 1 again; callers
    // check that the rows equal pages 0 and 1 exactly, so a skipped or doubled page fails.
    offline {
        drag(layout, -300f)
        waitUntil("the failed page") { !layout.isLoading }
    }
    drag(layout, -300f)
    waitUntil("the next page") { !layout.isLoading }
}

/** What tells a list's item apart, as the app holds it or as the server sends it: its user, contest or event, or its type, work and comment. */
fun key(item: Any?): String = Gson().toJsonTree(item).asJsonObject.let { o ->
    listOf("userId", "actionId", "uTalkId").firstOrNull { o.has(it) }?.let { o[it].asString }
        ?: listOf(o["type"], o.getAsJsonObject("workProfileModel")["workId"], o["userComment"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("commentId")).joinToString("/")
}

/**
 * A tall screen keeps the first seven overview rows laid out together, so row() can reach position
 * 6 without any scrolling.
 */
@Config(qualifiers = "w400dp-h1600dp")
class MessagesTest : AppTest() {
    /**
     * Set only by messageTab; it stays null in tests that open screens with start, and then
     * closeMain does nothing.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun closeMain() {
        // The main tabs are shared fragment instances: release them for the next test.
        main?.pause()?.stop()?.destroy()
    }

    /**
     * Builds a new main screen and clicks the tab bar's child at index 3. It then returns the
     * fragment kept at the same index of the shared TAB_CONTENT_CLASS array, rather than one found
     * in this activity's fragment manager.
     */
    private fun messageTab(): MainMessageFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        main!!.get().findViewById<MainTabBar>(R.id.mainTabBar).getChildAt(3).performClick()
        idle()
        return MainActivity.TAB_CONTENT_CLASS[3] as MainMessageFragment
    }

    /**
     * first() throws if no child fragment of that class is attached, and requireView() throws if
     * that page's view has not been created yet.
     */
    private fun MainMessageFragment.page(cls: Class<*>): View = childFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    /**
     * Reads the counters in the order like, comment, collect, fans. A hidden counter reads as an
     * empty string, so a cleared badge compares as "" and not as its old text.
     */
    private fun badges(v: View) = listOf(R.id.tv_like_count, R.id.tv_comment_count, R.id.tv_collect_count, R.id.tv_fans_count)
        .map { v.findViewById<TextView>(it).let { b -> if (b.visibility == View.VISIBLE) b.text.toString() else "" } }

    /** The chat that the overview's row [pos] opens. */
    private fun openChat(pos: Int): Activity {
        // Opening the chat through the overview row gives ChatActivity the extras that the row
        // puts on its intent; open then builds the activity named by that intent.
        val list = messageTab().page(MessageFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        row(list, pos).performClick()
        return open(main!!.get().next())
    }

    private fun Activity.list(): RecyclerView = findViewById(R.id.recyclerView)

    /**
     * Builds a comment in the store's own shape: a top-level comment (type main, no reply target,
     * no likes) by userId on workId. Its text is made from the id, so rows with different ids can
     * be told apart.
     */
    private fun comment(id: String, workId: String, userId: String) = JsonObject().apply {
        addProperty("commentId", id); addProperty("workId", workId); addProperty("_userId", userId); addProperty("comment", "评论$id")
        addProperty("commentTime", "2021-01-01 10:00"); addProperty("_replyTo", ""); addProperty("type", "main"); add("_likes", JsonArray())
    }

    @Test
    fun overviewShowsBadgesAndEntriesAndOpensEach() {
        loginAs("13800000001", "123456")
        val v = messageTab().page(MessageFragment::class.java)
        // The seeded data for user 1 gives 4 likes, 2 comments, 2 collects and 3 fans; polling is
        // needed because the counts come from a request.
        waitUntil("badges") { badges(v) == listOf("4", "2", "2", "3") }
        val list = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Positions 1 to 6 are the entries checked here; row 0 is left out.
        assertEquals(listOf("UTalk", "设计大赛", "系统通知", "小U妹精选", "交互老李", "插画师阿青"), (1..6).map { row(list, it).text(R.id.tv_user_name) })
        assertEquals("你的作品很棒，期待合作", row(list, 5).text(R.id.tv_message))
        assertEquals("1", row(list, 5).text(R.id.tv_count))
        // Clicks rows 1 to 5 in order (index i + 1) and expects each to start the screen at the
        // same place in this list.
        val opened = listOf(UTalkListActivity::class.java, DesignCompeteListActivity::class.java, SystemMsgListActivity::class.java,
            USelectedListActivity::class.java, ChatActivity::class.java)
        opened.forEachIndexed { i, cls ->
            row(list, i + 1).performClick()
            assertEquals(cls, main!!.get().nextActivity())
        }
        // Row 6 also opens a chat, so the user in its extra shows which conversation it is: user
        // 2.
        row(list, 6).performClick()
        assertEquals("2", (main!!.get().next().getSerializableExtra("user") as UserModel).userId)
        // Each of the four counters' labels opens its own list screen.
        mapOf(R.id.tv_like to MsgLikeActivity::class.java, R.id.tv_comment to MsgCommentActivity::class.java,
            R.id.tv_collect to MsgCollectActivity::class.java, R.id.tv_fans to MsgFansActivity::class.java).forEach { (id, cls) ->
            v.findViewById<View>(id).performClick()
            assertEquals(cls, main!!.get().nextActivity())
        }
    }

    @Test
    fun badgesCountWhatArrivedSinceTheListWasRead() {
        loginAs("13800000001", "123456")
        val tab = messageTab()
        val v = tab.page(MessageFragment::class.java)
        waitUntil("badges") { badges(v) == listOf("4", "2", "2", "3") }
        // Reading the likes and the fans clears their badges on the next refresh (re-tapping the tab).
        val likes = start(MsgLikeActivity::class.java)
        val fans = start(MsgFansActivity::class.java)
        // Both lists must have loaded, and so been read, before the tab is tapped again; otherwise
        // the refresh could still count their items.
        waitUntil("read") { likes.list().data().isNotEmpty() && fans.list().data().isNotEmpty() }
        // Tapping the message tab while it is already selected refreshes the overview. Afterwards
        // only the likes and fans badges should be cleared, while comments and collects keep 2 and
        // 2.
        main!!.get().findViewById<MainTabBar>(R.id.mainTabBar).getChildAt(3).performClick()
        waitUntil("cleared") { badges(v) == listOf("", "2", "2", "") }
        // A new like counts again.
        synchronized(store) { store.likes().add(JsonObject().apply { addProperty("userId", "5"); addProperty("workId", "105"); addProperty("time", "2021-02-22 10:00") }) }
        idle(600)
        main!!.get().findViewById<MainTabBar>(R.id.mainTabBar).getChildAt(3).performClick()
        waitUntil("new like") { badges(v) == listOf("1", "2", "2", "") }
    }

    @Test
    fun chatShowsTheConversationAndSendsAMessage() {
        loginAs("13800000001", "123456")
        val chat = openChat(6)
        val list = chat.findViewById<RecyclerView>(R.id.recycler)
        assertEquals("插画师阿青", chat.text(R.id.titleTV))
        // The conversation with user 2 holds three messages. Position 0 is the newest, which is
        // why a sent message shows up in row 0.
        waitUntil("history") { list.data().size == 3 }
        assertEquals("主色怎么选比较好？", row(list, 0).text(R.id.contentTV))
        chat.type(R.id.contentET, "好的，下次聊")
        chat.click(R.id.sendBtn)
        waitUntil("shown") { row(list, 0).text(R.id.contentTV) == "好的，下次聊" }
        // The input box is cleared once the message is sent.
        assertEquals("", chat.text(R.id.contentET))
        // The store check shows that the message reached the server as going from user 1 to user
        // 2. The progress bar in the row going away then shows that the screen saw the send
        // succeed.
        waitUntil("sent") { store.chats().any { it["from"].asString == "1" && it["to"].asString == "2" && it["content"].asString == "好的，下次聊" } }
        waitUntil("delivered") { row(list, 0).findViewById<View>(R.id.progressBar).visibility == View.GONE }
    }

    @Test
    fun chatShowsAndSendsAMessageWhenTheHistoryFailedToLoad() {
        loginAs("13800000001", "123456")
        row(messageTab().page(MessageFragment::class.java).findViewById(R.id.recyclerView), 6).performClick()
        // The chat's intent is taken while still online, so only the chat's own history request
        // fails once offline starts.
        val intent = main!!.get().next()
        lateinit var chat: Activity
        offline {
            chat = open(intent)
            // A toast marks that the history failed to load. The send below happens back online,
            // with an empty list.
            waitUntil("the failed load") { lastToast() != null }
        }
        chat.type(R.id.contentET, "在吗？")
        chat.click(R.id.sendBtn)
        // Checked with no wait: the sent message must show in row 0 at once, even though the
        // history never loaded.
        assertEquals("在吗？", row(chat.findViewById(R.id.recycler), 0).text(R.id.contentTV))
        waitUntil("sent") { store.chats().any { it["from"].asString == "1" && it["to"].asString == "2" && it["content"].asString == "在吗？" } }
    }

    @Test
    fun chatSendsNothingWhenEmpty() {
        loginAs("13800000001", "123456")
        val chat = openChat(5)
        val list = chat.findViewById<RecyclerView>(R.id.recycler)
        // The conversation opened from row 5 holds one message.
        waitUntil("history") { list.data().size == 1 }
        chat.click(R.id.sendBtn)
        // The sleep and idle give a send from the empty box time to run, if one were made, before
        // the checks.
        Thread.sleep(500)
        idle()
        assertEquals(1, list.data().size)
        // The store holds four chat messages across all conversations; the count still being four
        // shows that nothing was sent.
        synchronized(store) { assertEquals(4, store.chats().size) }
    }

    @Test
    fun likesCommentsAndCollectsOpenTheWorkAndTheUser() {
        loginAs("13800000001", "123456")
        // The three lists share one row layout. Each list's first row is the same work (101) from
        // the same user (3), and only the message text differs.
        mapOf(MsgLikeActivity::class.java to "等2人赞了作品《“末伏”节气插画》", MsgCommentActivity::class.java to "评论了作品《“末伏”节气插画》",
            MsgCollectActivity::class.java to "收藏了作品《“末伏”节气插画》").forEach { (cls, message) ->
            val a = start(cls)
            val first = row(a.list(), 0)
            assertEquals(message, first.text(R.id.tv_message))
            assertEquals("UI酱", first.text(R.id.tv_name))
            // A tap on the avatar opens that user's card, and a tap anywhere else on the row opens
            // the work's detail.
            first.findViewById<View>(R.id.img_head).performClick()
            val card = a.next()
            assertEquals(PersonCardActivity::class.java.name, card.component!!.className)
            assertEquals("3", (card.getSerializableExtra(PersonCardActivity.USER_MODEL) as UserModel).userId)
            first.performClick()
            assertEquals("101", a.next().getStringExtra(DetailActivity.KEY_DETAIL_WORK_ID))
        }
    }

    @Test
    fun listsShowEmptyAndStopAtTheLastPage() {
        // Empty: no comments on the user's works; pulling up loads nothing even once some arrive.
        loginAs("13800000005", "xiaou888")
        val empty = start(MsgCommentActivity::class.java)
        waitUntil("empty view") { empty.findViewById<TextView>(R.id.tv_empty_text)?.text == "这里还没有消息～" }
        // The twelve comments on work 305 arrive only after the empty view has been shown.
        synchronized(store) { repeat(12) { store.comments().add(comment("90$it", "305", "2")) } }
        idle(600)
        // The sleep and idle let any load-more run; an empty list afterwards shows that none added
        // rows.
        drag(empty.findViewById(R.id.refreshLayout), -300f)
        Thread.sleep(500)
        idle()
        assertEquals(0, empty.list().data().size)
        // Paging: 14 comments come in pages of 10; the empty third page ends paging.
        loginAs("13800000001", "123456")
        // These twelve comments on user 1's work 101 make up the fourteen; ids 800 to 8011 stay
        // clear of the ones added above.
        synchronized(store) { repeat(12) { store.comments().add(comment("80$it", "101", "2")) } }
        val a = start(MsgCommentActivity::class.java)
        val list = a.list()
        waitUntil("page 0") { list.data().size == 10 }
        idle(600)
        // Scrolling to the last row of page 0 comes before each pull, so the drag triggers
        // load-more.
        list.scrollToPosition(9)
        idle(20)
        drag(a.findViewById(R.id.refreshLayout), -300f)
        // Page 1 adds the remaining four rows: 10 + 4 = 14.
        waitUntil("page 1") { list.data().size == 14 }
        list.scrollToPosition(13)
        idle()
        val layout = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        drag(layout, -300f)
        waitUntil("the empty page") { !layout.isLoading }
        // These twenty comments arrive after the empty page was received. The next pull must not
        // load them, so the list stays at 14 rows.
        synchronized(store) { repeat(20) { store.comments().add(comment("70$it", "101", "2")) } }
        drag(layout, -300f)
        Thread.sleep(500)
        idle()
        assertEquals(14, list.data().size)
    }

    @Test
    fun listsLoadAgainAPageThatFailedToLoad() {
        loginAs("13800000001", "123456")
        // Two pages or more in each list: every work is the user's, liked, kept and commented on by another; twelve new
        // fans; twelve more contests.
        synchronized(store) {
            store.works().forEachIndexed { i, w ->
                w.addProperty("_author", "1")
                for (events in listOf(store.likes(), store.keeps())) events.add(JsonObject().apply {
                    // Each work's like and keep gets its own day, i + 1, so the events have
                    // distinct times and a fixed order.
                    addProperty("userId", "2"); addProperty("workId", w["workId"].asString); addProperty("time", "2021-01-%02d 10:00".format(i + 1))
                })
                store.comments().add(comment("90$i", w["workId"].asString, "2"))
            }
            repeat(12) {
                // Twelve distinct phone numbers are signed in with the code that sendSms returns;
                // each new user follows user 1.
                val phone = "1390000%04d".format(it)
                store.commitFollow(store.quickLogin(phone, store.sendSms("login", phone).asString)["userId"].asString, "1", "1")
            }
        }
        @Suppress("UNCHECKED_CAST")
        val actions = ApiStore::class.java.getDeclaredField("actions").apply { isAccessible = true }.get(store) as MutableMap<String, JsonObject>
        repeat(12) { actions["70$it"] = actions["601"]!!.deepCopy().apply { addProperty("actionId", "70$it") } }
        // Each pair joins a way to show a list with the store's own page function for that list,
        // which gives the rows the list should hold.
        val lists: List<Pair<() -> View, (String) -> Iterable<Any>>> = listOf(
            { start(MsgLikeActivity::class.java).window.decorView } to { p -> store.getMessageSys("1", "like", p) },
            { start(MsgCommentActivity::class.java).window.decorView } to { p -> store.getMessageSys("1", "comment", p) },
            { start(MsgCollectActivity::class.java).window.decorView } to { p -> store.getMessageSys("1", "collect", p) },
            { start(MsgFansActivity::class.java).window.decorView } to { p -> store.getMsgFansList("1", p) },
            { start(DesignCompeteListActivity::class.java).window.decorView } to { p -> store.getMsgDesignList(p) },
            { messageTab().page(DynamicFragment::class.java) } to { p -> store.getMessageFactive("1", p) })
        lists.forEachIndexed { i, (show, page) ->
            val root = show()
            loadMoreAfterAFailure(root)
            // After the failed pull and the retried one, the rows must match store pages 0 and 1
            // in order, compared by key. The message names which list broke.
            assertEquals("list $i", synchronized(store) { (page("0") + page("1")).map(::key) }, root.findViewById<RecyclerView>(R.id.recyclerView).data().map(::key))
        }
    }

    @Test
    fun newFansOpenTheirCardAndCanBeFollowedBack() {
        loginAs("13800000001", "123456")
        val a = start(MsgFansActivity::class.java)
        val first = row(a.list(), 0)
        assertEquals("小U妹", first.text(R.id.tv_nickname))
        // Row 0's fan is followed by user 1 but not back, so it shows the follow button; row 2's
        // fan and user 1 follow each other.
        assertEquals("+关注", first.text(R.id.tv_attention))
        assertEquals("互相关注", row(a.list(), 2).text(R.id.tv_attention))
        first.findViewById<View>(R.id.iv_avatar).performClick()
        // The avatar opens the card of user 5, the fan in row 0.
        assertEquals("5", (a.next().getSerializableExtra(PersonCardActivity.USER_MODEL) as UserModel).userId)
        first.findViewById<View>(R.id.bt_attention).performClick()
        // Following back has to show both in the store and in the row's label.
        waitUntil("followed back") { store.isFollowing("1", "5") && first.text(R.id.tv_attention) == "互相关注" }
    }

    @Test
    fun activityFeedOpensTheWorkOrTheUser() {
        loginAs("13800000001", "123456")
        val list = messageTab().page(DynamicFragment::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        val first = row(list, 0)
        // Row 0 is a collect event and row 1 a comment event, so the comment text shows only in
        // row 1.
        assertEquals("收藏了作品《“末伏”节气插画》", first.text(R.id.tv_message))
        assertEquals("配色好舒服", row(list, 1).text(R.id.tv_comment))
        first.findViewById<View>(R.id.img_head).performClick()
        assertEquals("3", (main!!.get().next().getSerializableExtra(PersonCardActivity.USER_MODEL) as UserModel).userId)
        first.performClick()
        assertEquals("101", main!!.get().next().getStringExtra(DetailActivity.KEY_DETAIL_WORK_ID))
    }

    @Test
    fun designContestsSystemNoticesAndEditorPicks() {
        loginAs("13800000001", "123456")
        val contests = start(DesignCompeteListActivity::class.java)
        assertEquals("2021 UI设计大赛", row(contests.list(), 0).text(R.id.tv_item_title))
        row(contests.list(), 0).performClick()
        // A contest row opens the web screen, with a url extra that ends in the contest's id 601.
        val web = contests.next()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://activity.gallery.example/601", web.getStringExtra("url"))
        val notices = start(SystemMsgListActivity::class.java)
        assertEquals("你的作品《“末伏”节气插画》被评为精品", row(notices.list(), 0).text(R.id.contentTV))
        val picks = start(USelectedListActivity::class.java)
        val pick = row(picks.list(), 0)
        pick.findViewById<View>(R.id.iv_photo).performClick()
        // The extra is cast to a nullable type, so if it is missing the assertion below fails
        // instead of the cast throwing. The card opened must be that of the user named on the row.
        val author = picks.next().getSerializableExtra(PersonCardActivity.USER_MODEL) as UserModel?
        assertTrue(author != null && author.userName == pick.text(R.id.tv_userName))
    }
}
