package com.ui.cn.discovery

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.AppTest
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabdisc.MainDiscoveryFragment
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.Config

/** The main screen's tests: its tab fragments are shared for the process, so each test frees them and resets their choices. */
@Config(qualifiers = "w400dp-h1600dp")
abstract class MainScreenTest : AppTest() {

    @Before
    @After
    fun resetChoices() {
        MainDiscoveryFragment.label = "HOME"
    }

    /** The page of the discovery tab with the given class. */
    fun <T : Fragment> discPage(cls: Class<T>): View =
        MainActivity.TAB_CONTENT_CLASS[0].childFragmentManager.fragments.first { cls.isInstance(it) }.requireView()

    /** Scrolls to item [i], lays the list out and gives its row. */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** The texts of [id] in every row. */
    fun RecyclerView.texts(id: Int) = (0 until count()).map { row(it).findViewById<TextView>(id).text.toString() }

    /** Drags the list's content up from its end, as a user asks for more. */
    fun SmartRefreshLayout.pullUp() {
        (getChildAt(0) as RecyclerView).scrollToPosition(((getChildAt(0) as RecyclerView).count() - 1).coerceAtLeast(0))
        idle()
        drag(height * 0.8f, height * 0.8f - 300)
    }

    /** Drags the list's content down from its top, as a user asks for a refresh. */
    fun SmartRefreshLayout.pullDown() {
        (getChildAt(0) as RecyclerView).scrollToPosition(0)
        idle()
        drag(height * 0.2f, height * 0.2f + 300)
    }

    private fun View.drag(from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(t, t, action, width / 2f, y, 0)) }
        idle()
    }
}
