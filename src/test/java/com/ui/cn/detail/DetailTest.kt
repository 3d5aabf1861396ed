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
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.entity.CommentMoreModel
import com.ui.cn.common.entity.EmptyCommentModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.RecentWorkModel
import com.ui.cn.common.entity.WorkDetailModel
import com.ui.cn.common.entity.WorkImageModel
import com.ui.cn.common.entity.WorkLabelModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.entity.WorkTextModel
import com.ui.cn.common.keep.KeepChangedEvent
import com.ui.cn.common.like.LikeChangedEvent
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.common.share.ShareActivity
import com.ui.cn.common.share.ShareData
import com.ui.cn.common.share.ShareType
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.common.view.photoview.PhotoActivity
import com.ui.cn.modules.tabinsp.inspdetail.view.InspKeepBtn
import com.ui.cn.modules.tabinsp.inspdetail.view.InspLikeBtn
import com.ui.cn.modules.tabinsp.list.WorkDetailAdapter
import com.ui.cn.modules.tabinsp.list.entity.RecentInspItem
import com.ui.cn.modules.tabinsp.list.viewholder.CustomUrlClickableSpan
import com.ui.cn.utils.rxbus.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DetailTest : AppTest() {

    /** Starts a work's detail page as the lists do (DetailActivity.start, with the list's profile). */
    private fun startDetail(workId: String, meanwhile: () -> Unit = {}): DetailActivity {
        val app = RuntimeEnvironment.getApplication()
        val profile = store.getWorkDetail(null, workId)["workProfile"].toString()
        DetailActivity.start(app, GsonProvider.fromJson(profile, WorkProfileModel::class.java), Intent.FLAG_ACTIVITY_NEW_TASK)
        meanwhile()
        return Robolectric.buildActivity(DetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun openDetail(workId: String): DetailActivity = startDetail(workId).also { d -> waitUntil("the work's detail") { adapter(d).itemCount > 1 } }

    private fun adapter(a: DetailActivity) = list(a).adapter as WorkDetailAdapter

    private fun list(a: DetailActivity) = a.findViewById<RecyclerView>(R.id.detailContentList)

    /** The row of a list position, laid out on a tall list so that every row is bound. */
    private fun row(a: DetailActivity, position: Int): View {
        val l = list(a)
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        l.layout(0, 0, 1080, 20000)
        return l.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun comments(a: DetailActivity) = adapter(a).dataList.filterIsInstance<CommentModel>().filter { it.type != "title" }

    private fun dialog(a: FragmentActivity) = a.supportFragmentManager.findFragmentByTag("GlobalCommentDialog") as GlobalCommentDialog

    private fun GlobalCommentDialog.send(text: String) {
        requireView().findViewById<EditText>(R.id.commentEditText).setText(text)
        requireView().findViewById<View>(R.id.sendComment).performClick()
        idle()
    }

    /** A reply that the store keeps after comment 501 of work 101. */
    private fun addReply(id: String, userId: String, text: String) {
        val c = store.comments().first { it["commentId"].asString == "502" }.deepCopy()
        c.addProperty("commentId", id)
        c.addProperty("_userId", userId)
        c.addProperty("comment", text)
        store.comments().add(store.comments().indexOfFirst { it["commentId"].asString == "502" } + 1, c)
    }

    /** Job 19: the detail shows the work's title, rich text, images, labels, recent works and comments. */
    @Test
    fun viewAWork() {
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        val data = adapter(detail).dataList
        assertEquals("860°", detail.text(R.id.hotDegreeTxt))
        assertEquals(listOf(WorkProfileModel::class, WorkTextModel::class, WorkImageModel::class, WorkTextModel::class, WorkLabelModel::class,
                RecentWorkModel::class, CommentModel::class, CommentModel::class, CommentModel::class, CommentModel::class), data.map { it::class })
        assertEquals(listOf("插画", "UI"), (data[4] as WorkLabelModel).labels)
        assertEquals(listOf("302", "202", "105"), (data[5] as RecentWorkModel).works?.map { it.workId })
        assertEquals(listOf("配色好舒服", "这个线条太好看了！", "谢谢喜欢～"), comments(detail).map { it.comment })
        assertEquals("2582", row(detail, 0).findViewById<TextView>(R.id.readNumTxt).text.toString())
        assertEquals("3", row(detail, 0).findViewById<TextView>(R.id.commentNumTxt).text.toString())
        assertEquals("“末伏”节气插画的创作说明，从草图到定稿。", row(detail, 1).findViewById<TextView>(R.id.richTV).text.toString())
        assertEquals("设计师小王", row(detail, 0).findViewById<TextView>(R.id.userName).text.toString())
    }

    /** Job 20: post a comment and a reply from the detail page; blank input is rejected before any request. */
    @Test
    fun postAndReplyToComments() {
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        detail.click(R.id.comment)
        dialog(detail).send("   ")
        assertEquals("请输入点文字吧～", lastToast())
        dialog(detail).send("好作品")
        waitUntil("the comment") { lastToast() == "评论成功" }
        assertEquals("好作品", store.comments()[0]["comment"].asString)
        assertEquals("2", store.comments()[0]["_userId"].asString)
        assertEquals(listOf("好作品", "配色好舒服"), comments(detail).take(2).map { it.comment })

        // Tapping UI酱's comment replies to her.
        row(detail, adapter(detail).dataList.indexOfFirst { it is CommentModel && it.commentId == "503" }).performClick()
        idle()
        assertEquals("回复@UI酱", dialog(detail).requireView().findViewById<EditText>(R.id.commentEditText).hint.toString())
        dialog(detail).send("谢谢")
        waitUntil("the reply") { comments(detail)[0].comment == "谢谢" }
        assertEquals("3", store.comments()[0]["_replyTo"].asString)
        assertEquals("UI酱", comments(detail)[0].replyTo?.userName)
    }

    /** Job 20: like a comment, and unfold the replies folded after the first two. */
    @Test
    fun likeCommentAndUnfoldReplies() {
        addReply("511", "3", "同感")
        addReply("512", "4", "学到了")
        addReply("513", "5", "收藏了")
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        val data = adapter(detail).dataList
        val like = row(detail, data.indexOfFirst { it is CommentModel && it.commentId == "503" }).findViewById<TextView>(R.id.likeNumTV)
        like.performClick()
        waitUntil("the comment's like") { like.text.toString() == "2" }
        assertTrue(store.comments().first { it["commentId"].asString == "503" }.getAsJsonArray("_likes").contains(com.google.gson.JsonPrimitive("2")))

        val more = data.indexOfFirst { it is CommentMoreModel }
        val moreRow = row(detail, more) as TextView
        assertEquals("展开2条回复", moreRow.text.toString())
        moreRow.performClick()
        idle()
        assertEquals(listOf("配色好舒服", "这个线条太好看了！", "谢谢喜欢～", "收藏了", "学到了", "同感"), comments(detail).map { it.comment })
        // The unfolded rows show the replies, and no row still offers to unfold.
        assertEquals("交互老李", row(detail, more).findViewById<TextView>(R.id.commentUserName).text.toString())
        assertEquals("UI酱", row(detail, more + 1).findViewById<TextView>(R.id.commentUserName).text.toString())
        assertFalse((0 until list(detail).childCount).any { (list(detail).getChildAt(it) as? TextView)?.text?.startsWith("展开") == true })
    }

    /** Job 21: like and keep from the detail bar change the server, the shown count and post their events. */
    @Test
    fun likeAndKeepFromTheBar() {
        val events = mutableListOf<String>()
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<LikeChangedEvent>() {
            override fun onEvent(t: LikeChangedEvent?) { events += "like ${t?.workId} ${t?.isLike} ${t?.num}" }
        })
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<KeepChangedEvent>() {
            override fun onEvent(t: KeepChangedEvent?) { events += "keep ${t?.workId} ${t?.isKeep}" }
        })
        try {
            loginAs("交互老李", "lee654321")
            val detail = openDetail("101")
            assertEquals("2", detail.text(R.id.likeNumTV))
            detail.click(R.id.like)
            waitUntil("the like") { events.size == 1 }
            assertEquals("3", detail.text(R.id.likeNumTV))
            assertTrue(store.likes().any { it["userId"].asString == "4" && it["workId"].asString == "101" })
            detail.click(R.id.like)
            waitUntil("the unlike") { events.size == 2 }
            assertEquals("2", detail.text(R.id.likeNumTV))
            assertFalse(store.likes().any { it["userId"].asString == "4" && it["workId"].asString == "101" })

            detail.click(R.id.keep)
            waitUntil("the keep") { events.size == 3 }
            assertTrue(store.keeps().any { it["userId"].asString == "4" && it["workId"].asString == "101" })
            assertEquals(listOf("like 101 true 3", "like 101 false 2", "keep 101 true"), events)
        } finally {
            RxBus.getDefault().unregister(this)
        }
    }

    /** Job 22: tapping an image of the work opens the pictures full screen at that image. */
    @Test
    fun viewPicturesFullScreen() {
        store.work("101").getAsJsonArray("_content").add(GsonProvider.gson().toJsonTree(mapOf("text" to "https://img.gallery.example/seed/work101_2.jpg", "type" to "1")))
        loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        row(detail, adapter(detail).dataList.indexOfLast { it is WorkImageModel }).performClick()
        idle()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(PhotoActivity::class.java.name, intent.component?.className)
        val photos = Robolectric.buildActivity(PhotoActivity::class.java, intent).setup().get()
        idle()
        assertEquals("2/2", photos.text(R.id.photoIndicator))
        photos.findViewById<ViewPager2>(R.id.viewPager2).currentItem = 0
        idle()
        assertEquals("1/2", photos.text(R.id.photoIndicator))
    }

    /** Detail and comment rules: a work the server no longer has shows the error state and takes no comment; a logged-out post shows the server's refusal. */
    @Test
    fun detailErrorAndCommentRules() {
        val gone = startDetail("105") { store.works().remove(store.work("105")) }
        waitUntil("the error state") { gone.findViewById<View>(R.id.loadingView).visibility == View.GONE }
        assertEquals("咦，找不到网络了～", adapter(gone).emptyView.findViewById<TextView>(R.id.tv_empty_text).text.toString())
        gone.click(R.id.comment)
        assertEquals("评论加载中,请稍候", lastToast())

        val detail = openDetail("102")
        detail.click(R.id.comment)
        dialog(detail).send("写点什么")
        waitUntil("the refusal") { lastToast() == "请先登录" }
        assertEquals(1, store.comments().count { it["workId"].asString == "102" })
    }

    /** Job 24: links in a work's text open that work in the app or else the web page, which loads with the session, shows progress and title and shares its link. */
    @Test
    fun webPageAndInAppLinks() {
        store.work("101").getAsJsonArray("_content").add(GsonProvider.gson().toJsonTree(mapOf("type" to "2",
                "text" to "<a href=\"http://www.design.example/detail/102.thml\">春日花园</a> <a href=\"https://www.gallery.example/about\">关于</a>")))
        val user = loginAs("插画师阿青", "abc12345")
        val detail = openDetail("101")
        val text = row(detail, adapter(detail).dataList.indexOfLast { it is WorkTextModel }).findViewById<TextView>(R.id.richTV)
        val links = (text.text as Spanned).getSpans(0, text.text.length, CustomUrlClickableSpan::class.java)
        links.first { it.url.endsWith(".thml") }.onClick(text)
        val work = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitUntil("the linked work") { adapter(work).itemCount > 1 }
        assertEquals("春日花园插画", (adapter(work).dataList[0] as WorkProfileModel).workName)

        links.first { it.url.endsWith("about") }.onClick(text)
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val page = web.findViewById<WebView>(R.id.webView)
        assertEquals("https://www.gallery.example/about", shadowOf(page).lastLoadedUrl)
        assertEquals(mapOf("token" to user.token, "userId" to "2"), shadowOf(page).lastAdditionalHttpHeaders)
        shadowOf(page).webChromeClient.onProgressChanged(page, 40)
        assertEquals(40, web.findViewById<ProgressBar>(R.id.progressBar).progress)
        // The engine's end of the load: full progress, then the finished page.
        shadowOf(page).webChromeClient.onProgressChanged(page, 100)
        shadowOf(page).webViewClient.onPageFinished(page, "https://www.gallery.example/about")
        assertEquals(0, web.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(page.title, web.text(R.id.titleTV))
        web.click(R.id.menuIV)
        val share = shadowOf(web).nextStartedActivity.getSerializableExtra(ShareActivity.KEY_SHARE_DATA) as ShareData
        assertEquals(ShareType.TYPE_TEXT to "https://www.gallery.example/about", share.shareType to share.shareUrl)
    }

    /** Typed lists: "baseType" picks the BaseModel subclass; a work's content turns into text and image rows and folds long reply runs. */
    @Test
    fun typedListsAndCommentFolding() {
        val type = object : TypeToken<List<BaseModel>>() {}.type
        val list = GsonProvider.fromJson<List<BaseModel>>("""[{"baseType":"RecentInspItem","background":"b","portraits":["p"]},
            {"baseType":"InspWorkModel","workProfile":{"workId":"9"}},{"baseType":"WorkLabelModel","labels":["a"]}]""", type)
        assertEquals(listOf(RecentInspItem::class, InspWorkModel::class, WorkLabelModel::class), list.map { it::class })
        assertEquals("9", (list[1] as InspWorkModel).workProfile?.workId)
        assertThrows(JsonParseException::class.java) { GsonProvider.fromJson<List<BaseModel>>("""[{"baseType":"Nothing"}]""", type) }

        fun c(id: String, type: String) = """{"commentId":"$id","type":"$type"}"""
        val content = """[{"baseType":"WorkRichTextModel","text":"t","type":"2"},{"baseType":"WorkRichTextModel","text":"u","type":"1"},
            {"baseType":"WorkCommentModel","commentList":[${c("1", "main")},${c("2", "sub")},${c("3", "sub")},${c("4", "sub")},${c("5", "sub")},${c("6", "main")},${c("7", "sub")}]}]"""
        val rows = WorkDetailModel(null, content).modelList.map { (it as? CommentModel)?.commentId ?: (it as? CommentMoreModel)?.comments?.map { c -> c.commentId }?.toString() ?: it.toString() }
        assertEquals(listOf("WorkTextModel(text=t)", "WorkImageModel(url=u)", "", "1", "2", "3", "[4, 5]", "6", "7"), rows)
        val empty = WorkDetailModel(null, """[{"baseType":"WorkCommentModel","commentList":[]}]""").modelList
        assertEquals(listOf(CommentModel::class, EmptyCommentModel::class), empty.map { it::class })
    }

    /** Toggle rules: a like or keep that the server refuses (logged out) goes back, keeps its count and posts no event. */
    @Test
    fun refusedLikeAndKeepGoBack() {
        val events = mutableListOf<Any>()
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<Any>() {
            override fun onEvent(t: Any?) { if (t is LikeChangedEvent || t is KeepChangedEvent) events += t }
        })
        try {
            val detail = openDetail("101")
            val like = detail.findViewById<InspLikeBtn>(R.id.like)
            like.performClick()
            assertTrue(like.getSelect())
            waitUntil("the refusal") { !like.getSelect() }
            assertEquals("2", detail.text(R.id.likeNumTV))
            val keep = detail.findViewById<InspKeepBtn>(R.id.keep)
            keep.performClick()
            waitUntil("the refusal") { !keep.getSelect() }
            assertEquals(2, store.likes().count { it["workId"].asString == "101" })
            assertEquals(1, store.keeps().count { it["workId"].asString == "101" })
            assertTrue(events.isEmpty())
        } finally {
            RxBus.getDefault().unregister(this)
        }
    }
}
