/*
 * ViewPager whose own touch handling can be switched off. While it is off, both touch hooks return
 * false, so the pager neither takes gestures from its pages nor drags itself.
 */
package com.ui.cn.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swipes can be turned off; setCurrentItem still works.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var mScrollable = true

    fun setScrollable(scrollable: Boolean) {
        mScrollable = scrollable
    }

    /**
     * The && skips the super call entirely while scrolling is off.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = mScrollable && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = mScrollable && super.onTouchEvent(ev)
}
