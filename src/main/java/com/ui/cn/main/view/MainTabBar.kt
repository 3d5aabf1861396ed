/*
 * Builds five equally weighted text tabs. attachToViewPager links them to a pager: a page change
 * recolours the tabs, and tapping a tab jumps the pager to that page. Tapping the tab already
 * shown instead calls the refresh listener stored for that index. Taps do nothing until a pager is
 * attached.
 */
package com.ui.cn.main.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils

import com.ui.cn.main.MainActivity
import com.ui.cn.main.view.tabs.OnRefreshListener

/**
 * One tab per main page. Tapping a tab selects its page; tapping the current tab again refreshes
 * that page, if it was registered through setRefreshListener.
 */
class MainTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titles = arrayOf("发现", "经验", "灵感", "消息", "我的")
    /**
     * Keyed by tab index and filled only through setRefreshListener.
     */
    private val refreshListeners = HashMap<Int, OnRefreshListener>()
    private var viewPager: ViewPager? = null

    init {
        orientation = HORIZONTAL
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_MM, 11f)
                val padding = SizeUtils.applyDimension(15f, TypedValue.COMPLEX_UNIT_MM).toInt()
                setPadding(0, padding, 0, padding)
                setOnClickListener { onTabClick(index) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Highlights the first tab before any pager is attached.
        selectTab(0)
    }

    fun attachToViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // Matches the highlight to the page the pager already shows.
        selectTab(viewPager.currentItem)
    }

    /**
     * Stores the object found at that index of MainActivity.TAB_CONTENT_CLASS at the time of the
     * call. If it is not an OnRefreshListener, nothing is stored, and a later replacement in that
     * array is not picked up.
     */
    fun setRefreshListener(position: Int) {
        (MainActivity.TAB_CONTENT_CLASS[position] as? OnRefreshListener)?.let { refreshListeners[position] = it }
    }

    private fun onTabClick(index: Int) {
        val pager = viewPager ?: return
        if (pager.currentItem == index) {
            refreshListeners[index]?.onRefresh()
        } else {
            // Jumps without smooth scrolling. The pager's page change callback then recolours the
            // tabs.
            pager.setCurrentItem(index, false)
        }
    }

    /**
     * Every child is cast to TextView. An index with no matching tab leaves every tab grey.
     */
    private fun selectTab(index: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == index) Color.parseColor("#1F7BFF") else Color.parseColor("#909399"))
        }
    }
}
