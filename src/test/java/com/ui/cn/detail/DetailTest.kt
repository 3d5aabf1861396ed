/*
 * Exercises the work detail page under Robolectric: loading, its mixed row list, comments and
 * replies, like and keep toggles with their RxBus events, full-screen photos, text links, the web
 * page and Gson's typed-list parsing. A detail page is opened the way the lists open it:
 * DetailActivity.start records an intent on the application, and the test builds the activity from
 * that intent. Rows are read from the WorkDetailAdapter's dataList. For view checks, the
 * RecyclerView is laid out tall enough to bind every row. Store lists are read inside
 * synchronized(store) while requests may still touch them.
 */
package com.ui.cn.detail

import android.content.Intent
import android.text.Spanned
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.*
import com.ui.cn.common.keep.KeepChangedEvent
import com.ui.cn.common.like.LikeChangedEvent
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.common.share.*
import com.ui.cn.common.view.AbsToggleButton
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.common.view.photoview.PhotoActivity
import com.ui.cn.modules.tabinsp.list.WorkDetailAdapter
import com.ui.cn.modules.tabinsp.list.entity.RecentInspItem
import com.ui.cn.modules.tabinsp.list.viewholder.CustomUrlClickableSpan
import com.ui.cn.utils.rxbus.RxBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DetailTest : AppTest() {
    /**
     * Filled by listen() with strings of the form "like <workId> <isLike> <num>" or "keep <workId>
     * <isKeep>", in the order the events arrive.
     */
    private val events = mutableListOf<String>()

    /**
     * The bus is the shared default instance, so this test's callback would otherwise stay
     * subscribed into later tests.
     */
    @After
    fun unsubscribe() = RxBus.getDefault().unregister(this)

    /** Records the like and keep events that the app posts. */
    private fun listen() {
        // Subscribes untagged with type Any and filters by class here. The checks below expect
        // like and keep posts to arrive through this callback.
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<Any>() {
            override fun onEvent(t: Any?) {
                if (t is LikeChangedEvent) events += "like ${t.workId} ${t.isLike} ${t.num}"
                if (t is KeepChangedEvent) events += "keep ${t.workId} ${t.isKeep}"
            }
        })
    }

    /** Starts a work's detail page as the lists do. */
    private fun startDetail(workId: String, meanwhile: () -> Unit = {}): DetailActivity {
        // The profile comes from the store's detail response for the work, read with a null first
        // argument.
        val app = RuntimeEnvironment.getApplication()
        val profile = store.getWorkDetail(null, workId)["workProfile"].toString()
        // The call starts from the application context, so FLAG_ACTIVITY_NEW_TASK is passed.
        DetailActivity.start(app, GsonProvider.fromJson(profile, WorkProfileModel::class.java), Intent.FLAG_ACTIVITY_NEW_TASK)
        // meanwhile runs after the intent is recorded but before the activity is built. A test can
        // change the store between the tap and the load.
        meanwhile()
        // nextStartedActivity takes the intent that start() recorded on the application.
        return Robolectric.buildActivity(DetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Waits for more than one row, which the tests take to mean the detail response has been
     * applied.
     */
    private fun openDetail(workId: String) = startDetail(workId).also { d -> waitUntil("the work's detail") { adapter(d).itemCount > 1 } }

    private fun list(a: DetailActivity) = a.findViewById<RecyclerView>(R.id.detailContentList)

    private fun adapter(a: DetailActivity) = list(a).adapter as WorkDetailAdapter

    /** A row, laid out on a tall list so that every row is bound. */
    private fun row(a: DetailActivity, position: Int): View {
        // An exact 1080 by 20000 measure and layout gives every row room, so each one is bound.
        // findViewHolderForAdapterPosition returns null for unbound rows, and the !! would then
        // throw.
        list(a).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list(a).layout(0, 0, 1080, 20000)
        return list(a).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.txt(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Drops the CommentModel entries typed "title", leaving only real comments in list order.
     */
    private fun comments(a: DetailActivity) = adapter(a).dataList.filterIsInstance<CommentModel>().filter { it.type != "title" }

    /**
     * The cast throws if the comment dialog is not shown under this tag.
     */
    private fun dialog(a: FragmentActivity) = a.supportFragmentManager.findFragmentByTag("GlobalCommentDialog") as GlobalCommentDialog

    private fun GlobalCommentDialog.send(text: String) {
        // Sets the whole text at once and taps send; idle() follows so the caller sees the result.
        requireView().findViewById<EditText>(R.id.commentEditText).setText(text)
        requireView().findViewById<View>(R.id.sendComment).performClick()
        idle()
    }

    /**
     * True when any record pairs this user with this work.
     */
    private fun has(l: List<JsonObject>, userId: String, workId: String) = l.any { it["userId"].asString == userId && it["workId"].asString == workId }

    /**
     * Appends a content entry to work 101 in the store; it has to happen before the page is
     * opened. Type "1" carries an image URL and type "2" HTML text.
     */
    private fun addContent(type: String, text: String) = store.work("101").getAsJsonArray("_content").add(GsonProvider.gson().toJsonTree(mapOf("type" to type, "text" to text)))

    /** Job 19: the detail shows the work's title with its mark, rich text, images, labels, recent works and comments. */
    @Test
    fun viewAWork() {
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        val data = adapter(detail).dataList
        // The hot degree is shown with a degree sign, here "860°".
        assertEquals("860°", detail.text(R.id.hotDegreeTxt))
        // dataList holds rows in display order: profile, text, image, text, labels and recent
        // works. Four CommentModel entries follow, one of them the title row that comments()
        // drops, which leaves the three checked next.
        assertEquals(listOf(WorkProfileModel::class, WorkTextModel::class, WorkImageModel::class, WorkTextModel::class, WorkLabelModel::class,
                RecentWorkModel::class, CommentModel::class, CommentModel::class, CommentModel::class, CommentModel::class), data.map { it::class })
        assertEquals(listOf("插画", "UI"), (data[4] as WorkLabelModel).labels)
        assertEquals(listOf("配色好舒服", "这个线条太好看了！", "谢谢喜欢～"), comments(detail).map { it.comment })
        // Row 0 is the profile header: work name, author, read count and comment count.
        assertEquals(listOf("“末伏”节气插画  荐", "设计师小王", "2582", "3"), listOf(R.id.workName, R.id.userName, R.id.readNumTxt, R.id.commentNumTxt).map { row(detail, 0).txt(it) })
        assertEquals("“末伏”节气插画的创作说明，从草图到定稿。", row(detail, 1).txt(R.id.richTV))
    }

    /** Job 20: post a comment and a reply from the detail page; blank input is refused before any request. */
    @Test
    fun postAndReplyToComments() {
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        detail.click(R.id.comment)
        dialog(detail).send("   ")
        assertEquals("请输入点文字吧～", lastToast())
        dialog(detail).send("好作品")
        waitUntil("the comment") { lastToast() == "评论成功" }
        // The new comment is first in the store and saved with user "2", the logged-in account.
        synchronized(store) { assertEquals(listOf("好作品", "2"), listOf("comment", "_userId").map { store.comments()[0][it].asString }) }
        // The page inserts it at the top of its comment rows.
        assertEquals(listOf("好作品", "配色好舒服"), comments(detail).take(2).map { it.comment })

        // Tapping UI酱's comment replies to her.
        row(detail, adapter(detail).dataList.indexOfFirst { it is CommentModel && it.commentId == "503" }).performClick()
        idle()
        // Tapping comment 503's row turns the dialog into a reply to that comment's author, shown
        // in the hint.
        assertEquals("回复@UI酱", dialog(detail).requireView().findViewById<EditText>(R.id.commentEditText).hint.toString())
        dialog(detail).send("谢谢")
        waitUntil("the reply") { comments(detail)[0].comment == "谢谢" }
        // The reply is stored first, with _replyTo "3" as the id of the user replied to. The shown
        // row carries that user as replyTo.
        synchronized(store) { assertEquals("3", store.comments()[0]["_replyTo"].asString) }
        assertEquals("UI酱", comments(detail)[0].replyTo?.userName)
    }

    /** Job 20: like a comment, and unfold the replies folded after the first two. */
    @Test
    fun likeCommentAndUnfoldReplies() {
        // Inserts three copies of reply 502 right after it, each at 502's index + 1, so later
        // inserts land in front. The stored order becomes 502, 513, 512, 511, with users "5", "4"
        // and "3" on the copies.
        synchronized(store) {
            val reply = store.comments().first { it["commentId"].asString == "502" }
            listOf("511" to "3", "512" to "4", "513" to "5").forEach { (id, user) ->
                store.comments().add(store.comments().indexOf(reply) + 1, reply.deepCopy().apply { addProperty("commentId", id); addProperty("_userId", user) })
            }
        }
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        val data = adapter(detail).dataList
        // Comment 503's like count reaches "2" once the like is accepted, and the first stored
        // comment's _likes then contains user "2".
        val like = row(detail, data.indexOfFirst { it is CommentModel && it.commentId == "503" }).findViewById<TextView>(R.id.likeNumTV)
        like.performClick()
        waitUntil("the comment's like") { like.text.toString() == "2" }
        synchronized(store) { assertTrue(store.comments()[0].getAsJsonArray("_likes").contains(JsonPrimitive("2"))) }

        val more = data.indexOfFirst { it is CommentMoreModel }
        // After the inserts, 501's shown replies end at 513, and the fold row offers the two
        // remaining replies, 512 and 511.
        assertEquals("展开2条回复", (row(detail, more) as TextView).text.toString())
        row(detail, more).performClick()
        idle()
        // Unfolding appends the two folded replies in stored order after the ones already shown.
        assertEquals(listOf("503", "501", "502", "513", "512", "511"), comments(detail).map { it.commentId })
        // The unfolded rows show the replies, and no row still offers to unfold.
        assertEquals(listOf("交互老李", "UI酱"), listOf(more, more + 1).map { row(detail, it).txt(R.id.commentUserName) })
        assertFalse((0 until list(detail).childCount).any { (list(detail).getChildAt(it) as? TextView)?.text?.startsWith("展开") == true })
    }

    /** Job 21: like and keep from the detail bar change the server and the shown count, and post their events. */
    @Test
    fun likeAndKeepFromTheBar() {
        listen()
        loginAs("交互老李", "lee654321")
        // Logged in as user "4". The work starts with 2 likes.
        val detail = openDetail("101")
        assertEquals("2", detail.text(R.id.likeNumTV))
        detail.click(R.id.like)
        // Each tap waits for its RxBus event before checking the shown count and the store. A like
        // event carries the new count (3, then 2), and a keep event carries only its state.
        waitUntil("the like") { events.size == 1 }
        assertEquals("3", detail.text(R.id.likeNumTV))
        synchronized(store) { assertTrue(has(store.likes(), "4", "101")) }
        detail.click(R.id.like)
        waitUntil("the unlike") { events.size == 2 }
        assertEquals("2", detail.text(R.id.likeNumTV))
        synchronized(store) { assertFalse(has(store.likes(), "4", "101")) }
        detail.click(R.id.keep)
        waitUntil("the keep") { events.size == 3 }
        synchronized(store) { assertTrue(has(store.keeps(), "4", "101")) }
        assertEquals(listOf("like 101 true 3", "like 101 false 2", "keep 101 true"), events)
    }

    /** Toggle rules: a refused like or keep (logged out) goes back, keeps its count and posts no event. */
    @Test
    fun refusedLikeAndKeepGoBack() {
        listen()
        val detail = openDetail("101")
        // Logged out, each toggle selects itself at once, then reverts when the request is
        // refused.
        for (id in listOf(R.id.like, R.id.keep)) {
            val button = detail.findViewById<AbsToggleButton>(id)
            button.performClick()
            assertTrue(button.getSelect())
            waitUntil("the refusal") { !button.getSelect() }
        }
        assertEquals("2", detail.text(R.id.likeNumTV))
        // Work 101 still has 2 stored likes and 1 keep.
        synchronized(store) { assertEquals(listOf(2, 1), listOf(store.likes(), store.keeps()).map { l -> l.count { it["workId"].asString == "101" } }) }
        assertTrue(events.isEmpty())
    }

    /** Job 22: tapping an image of the work shows the pictures full screen from that one. */
    @Test
    fun viewPicturesFullScreen() {
        // Appending a second image to work 101's content gives the photo pager two pictures.
        addContent("1", "https://img.gallery.example/seed/work101_2.jpg")
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        // Tapping the last image opens PhotoActivity on that picture, so the indicator reads
        // "2/2". Paging to 0 changes it to "1/2".
        row(detail, adapter(detail).dataList.indexOfLast { it is WorkImageModel }).performClick()
        idle()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, intent.component?.className)
        val photos = Robolectric.buildActivity(PhotoActivity::class.java, intent).setup().get()
        assertEquals("2/2", photos.text(R.id.photoIndicator))
        photos.findViewById<ViewPager2>(R.id.viewPager2).currentItem = 0
        idle()
        assertEquals("1/2", photos.text(R.id.photoIndicator))
    }

    /** Rules: a work gone from the server shows the error state and takes no comment; a logged-out post is refused. */
    @Test
    fun detailErrorAndCommentRules() {
        // Work 105 is removed after its intent is recorded but before the activity loads, so the
        // detail request finds nothing.
        val gone = startDetail("105") { store.works().remove(store.work("105")) }
        waitUntil("the error state") { gone.findViewById<View>(R.id.loadingView).visibility == View.GONE }
        assertEquals("咦，找不到网络了～", adapter(gone).emptyView.txt(R.id.tv_empty_text))
        // With no detail loaded, the comment button only shows a please-wait toast.
        gone.click(R.id.comment)
        assertEquals("评论加载中,请稍候", lastToast())

        val detail = openDetail("102")
        // Logged out on work 102, a non-blank comment is refused with a please-log-in toast, and
        // 102 keeps its one stored comment.
        detail.click(R.id.comment)
        dialog(detail).send("写点什么")
        waitUntil("the refusal") { lastToast() == "请先登录" }
        synchronized(store) { assertEquals(1, store.comments().count { it["workId"].asString == "102" }) }
    }

    /** Job 24: a work's text links open that work, or else the web page: loaded with the session, progress, title, shared link. */
    @Test
    fun webPageAndInAppLinks() {
        val about = "https://www.gallery.example/about"
        // Type "2" content is HTML. Its anchors become CustomUrlClickableSpan spans on the text
        // row, one per link.
        addContent("2", "<a href=\"http://www.design.example/detail/102.thml\">春日</a> <a href=\"$about\">关于</a>")
        val user = loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        val text = row(detail, adapter(detail).dataList.indexOfLast { it is WorkTextModel }).findViewById<TextView>(R.id.richTV)
        val links = (text.text as Spanned).getSpans(0, text.text.length, CustomUrlClickableSpan::class.java)
        // The ".thml" link opens work 102 in a new DetailActivity, whose intent is recorded on the
        // application.
        links.first { it.url.endsWith(".thml") }.onClick(text)
        val work = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitUntil("the linked work") { adapter(work).itemCount > 1 }
        assertEquals("春日花园插画", (adapter(work).dataList[0] as WorkProfileModel).workName)

        links.first { it.url == about }.onClick(text)
        // The other link's intent is recorded on the detail screen and opens WebActivity.
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val page = web.findViewById<WebView>(R.id.webView)
        assertEquals(about, shadowOf(page).lastLoadedUrl)
        // The page loads with the session's token and user id as extra headers, user "2" here.
        assertEquals(mapOf("token" to user.token, "userId" to "2"), shadowOf(page).lastAdditionalHttpHeaders)
        val progress = web.findViewById<ProgressBar>(R.id.progressBar)
        // The engine's part of the load: progress, then the finished page.
        shadowOf(page).webChromeClient.onProgressChanged(page, 40)
        assertEquals(40, progress.progress)
        // Progress 40 shows on the bar. After 100 and onPageFinished, the bar is reset to 0 and
        // the page title fills the title bar.
        shadowOf(page).webChromeClient.onProgressChanged(page, 100)
        shadowOf(page).webViewClient.onPageFinished(page, about)
        assertEquals(0, progress.progress)
        assertEquals(page.title, web.text(R.id.titleTV))
        // The menu shares the page as text, with the page's address as the share URL.
        web.click(R.id.menuIV)
        val share = shadowOf(web).nextStartedActivity.getSerializableExtra(ShareActivity.KEY_SHARE_DATA) as ShareData
        assertEquals(ShareType.TYPE_TEXT to about, share.shareType to share.shareUrl)
    }

    /** Typed lists: "baseType" picks the BaseModel subclass, an unknown one fails; no comments give the empty row. */
    @Test
    fun typedListsAndEmptyComments() {
        // The anonymous TypeToken keeps the element type BaseModel, so GsonProvider picks each
        // element's subclass from its baseType field.
        val type = object : TypeToken<List<BaseModel>>() {}.type
        val list = GsonProvider.fromJson<List<BaseModel>>("""[{"baseType":"RecentInspItem","background":"b"},
            {"baseType":"InspWorkModel","workProfile":{"workId":"9"}},{"baseType":"WorkLabelModel","labels":["a"]}]""", type)
        assertEquals(listOf(RecentInspItem::class, InspWorkModel::class, WorkLabelModel::class), list.map { it::class })
        assertEquals("9", (list[1] as InspWorkModel).workProfile?.workId)
        // An unknown baseType makes the whole parse throw JsonParseException.
        assertThrows(JsonParseException::class.java) { GsonProvider.fromJson<List<BaseModel>>("""[{"baseType":"Nothing"}]""", type) }

        // A comment block with an empty commentList yields a CommentModel followed by an
        // EmptyCommentModel, the row shown when there are no comments.
        assertEquals(listOf(CommentModel::class, EmptyCommentModel::class),
                WorkDetailModel(null, """[{"baseType":"WorkCommentModel","commentList":[]}]""").modelList.map { it::class })
    }
}
