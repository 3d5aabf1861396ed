/*
 * Places visible children in rows from left to right and starts a new row when the next child
 * would pass the usable width. onMeasure and onLayout run the same wrapping walk, so the rows laid
 * out match the size that was measured. Children marked GONE take no room and no spacing.
 */
package com.ui.cn.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup

import com.blankj.utilcode.util.SizeUtils

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 */
class AutoWrapLineLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    // Gap between neighbours and between lines.
    private val spacing = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With an UNSPECIFIED width nothing wraps, so all children end up on one row.
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 test keeps a child wider than the row on a row of its own rather than
            // opening an empty row first. Example with maxWidth 300 and spacing 10: children of
            // width 120 start at 0 and 130, and the third would end at 380, so it moves to y = row
            // height + 10.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            // The widest right edge seen so far, without the trailing spacing, becomes the
            // measured content width.
            usedWidth = maxOf(usedWidth, x + child.measuredWidth)
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // The content height is the top of the last row plus that row's tallest child.
        setMeasuredDimension(resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The row width comes from the final bounds, and it must match onMeasure's maxWidth for
        // rows to break in the same places.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
