/*
 * Robolectric tests of the UTalk event screens: the event list, an event's detail with its guests,
 * sign-up, share, map and past events, and the paging of the upcoming and past lists. Both tests
 * first add deep copies of seeded events to the stub store so the lists are long enough. They then
 * drive the screens with clicks and touch drags and follow the started intents with open and next
 * from MessagesTest.kt's helpers.
 */
package com.ui.cn.messages

import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.common.share.ShareActivity
import com.ui.cn.modules.tabmesg.utalk.utalkdetail.UTalkDetailActivity
import com.ui.cn.modules.tabmesg.utalk.utalklist.UTalkListActivity
import com.ui.cn.modules.tabmesg.utalk.utalkmap.UTalkMapActivity
import com.ui.cn.modules.tabmesg.utalk.utalkold.UTalkOldActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * The tall screen keeps the detail's guest, organizer and past-event lists laid out without
 * scrolling the page.
 */
@Config(qualifiers = "w400dp-h1600dp")
class UTalkTest : AppTest() {

    @Test
    fun listOpensTheDetailWithGuestsSignUpShareMapAndPastEvents() {
        // Two more past events: the past list slides (and opens the whole list) from three on.
        for (id in listOf(4, 5)) store.utalks()["$id"] = store.utalks()["3"]!!.deepCopy().apply { addProperty("uTalkId", id) }
        val talks = start(UTalkListActivity::class.java)
        val first = row(talks.findViewById(R.id.recyclerView), 0)
        assertEquals("UTalk 设计思维沙龙", first.text(R.id.tv_title))
        first.performClick()
        // The detail is built here, not with open, so that its controller can later be paused,
        // stopped and restarted around the guest screen.
        val detailScreen = Robolectric.buildActivity(UTalkDetailActivity::class.java, talks.next()).setup()
        val detail = detailScreen.get()
        waitUntil("detail") { detail.findViewById<RecyclerView>(R.id.recyclerView_guest).data().size == 2 }
        assertEquals("北京市朝阳区创意园A座", detail.text(R.id.tv_address))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.recyclerView_organizer).data().size)
        // Guest screen (opened with a scene transition: the detail is stopped under it and resumed after), sign-up screen, share.
        row(detail.findViewById(R.id.recyclerView_guest), 0).performClick()
        detailScreen.pause().stop()
        assertEquals("林设计", open(detail.next()).text(R.id.tv_name))
        detailScreen.restart().resume()
        detail.click(R.id.tv_sign)
        val sign = open(detail.next())
        sign.click(R.id.tv_commit)
        assertTrue(sign.isFinishing)
        detail.click(R.id.common_title_menu)
        assertEquals(ShareActivity::class.java, detail.nextActivity())
        // The small map shows the event; a tap opens the full map there.
        assertEquals(39.92, detail.findViewById<MapView>(R.id.mapView).map.cameraPosition.target.latitude, 0.0)
        detail.click(R.id.mapView)
        val map = open(detail.next()) as UTalkMapActivity
        // The full map sets its camera after setup, so the test idles and polls until the event's
        // longitude shows.
        waitUntil("map") { idle(20); map.aMap!!.cameraPosition.target.longitude == 116.46 }
        assertEquals(13.5f, map.mZoom)
        // Past events: a tap opens that event; pulling past the end opens the whole list.
        val old = detail.findViewById<View>(R.id.recyclerView_old)
        val oldList = old.findViewById<RecyclerView>(R.id.workList)
        row(oldList, 0).performClick()
        assertEquals(3, (detail.next().getSerializableExtra(UTalkDetailActivity.KEY_UTALK_DETAIL_ID) as UTalkProfileModel).uTalkId)
        // Scrolls toward the third past event until the list can no longer scroll right, so the
        // next drag starts at the end of the list.
        waitUntil("the end of the past list") { oldList.scrollToPosition(2); idle(20); !oldList.canScrollHorizontally(1) }
        val t = SystemClock.uptimeMillis()
        // dx is minus three times 50 mm in pixels, minus 60, a leftward drag from x 380 that goes
        // well past the end of the list.
        val dx = -3 * SizeUtils.applyDimension(50f, TypedValue.COMPLEX_UNIT_MM) - 60
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx / 2, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx).forEach {
            old.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, 380f + it.second, 10f, 0))
        }
        val past = open(detail.next())
        val pastList = past.findViewById<RecyclerView>(R.id.recyclerView)
        // Three past events: seeded event 3 and its copies 4 and 5.
        waitUntil("past events") { pastList.data().size == 3 }
        assertEquals("已结束", row(pastList, 0).text(R.id.tv_status))
        row(pastList, 2).performClick()
        // Row 2 is the last copy, event 5.
        assertEquals(5, (past.next().getSerializableExtra(UTalkDetailActivity.KEY_UTALK_DETAIL_ID) as UTalkProfileModel).uTalkId)
    }

    @Test
    fun talkListsLoadAgainAPageThatFailedToLoad() {
        // Fifteen more coming and fifteen more past events: two pages in each list.
        for (id in 4..33) store.utalks()["$id"] = store.utalks()[if (id < 19) "1" else "3"]!!.deepCopy().apply { addProperty("uTalkId", id) }
        listOf(UTalkListActivity::class.java to store::getUtalkmsgList, UTalkOldActivity::class.java to store::getUtalkReview).forEach { (cls, page) ->
            val talks = start(cls)
            loadMoreAfterAFailure(talks.window.decorView)
            // The rows must equal the store's pages 0 and 1 in order, compared by key, and the
            // message names the list that failed.
            assertEquals(cls.simpleName, (page("0") + page("1")).map(::key), talks.findViewById<RecyclerView>(R.id.recyclerView).data().map(::key))
        }
    }
}
