/*
 * Converts millimetres to whole pixels and ties a title's alpha to how far an AppBarLayout has
 * collapsed, through top-level and extension overloads that all share one formula.
 */
package com.ui.cn.common.kt_extension

import android.util.TypedValue
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout

// 毫米值转换为像素
fun getIntSize(mmValue: Float): Int {
    // toInt truncates, so 2.9 px becomes 2.
    return SizeUtils.applyDimension(mmValue, TypedValue.COMPLEX_UNIT_MM).toInt()
}

// 标题透明度随 AppBarLayout 的滑动距离变化
fun initRecyclerTitleAlpha(appBarLayout: AppBarLayout, titleTextView: TextView, titleText: String) {
    titleTextView.text = titleText
    // Offset i goes from 0 to -totalScrollRange, so alpha goes from 0 to 1; for example, -150 of
    // 300 gives 0.5.
    appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { view, i ->
        titleTextView.alpha = -i.toFloat() / view.totalScrollRange
    })
}

/**
 * Renamed on the JVM because this extension compiles to the same signature as the top-level
 * three-argument function above.
 */
@JvmName("initRecyclerTitleAlphaWithText")
fun AppBarLayout.initRecyclerTitleAlpha(titleTextView: TextView, titleText: String) =
    initRecyclerTitleAlpha(this, titleTextView, titleText)

/**
 * Keeps the title's current text.
 */
fun AppBarLayout.initRecyclerTitleAlpha(titleTextView: TextView) =
    initRecyclerTitleAlpha(this, titleTextView, titleTextView.text.toString())

// 标题透明度随 AppBarLayout 的滑动距离变化的监听
fun initRecyclerTitleAlpha(titleTextView: TextView) = AppBarLayout.OnOffsetChangedListener { view, i ->
    titleTextView.alpha = -i.toFloat() / view.totalScrollRange
}
