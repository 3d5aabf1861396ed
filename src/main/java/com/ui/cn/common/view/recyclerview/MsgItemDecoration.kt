/*
 * Reserves dividerHeight below each row and paints a strip of that height there. getItemOffsets
 * and onDraw share the hasDivider test, so space is kept only where a divider is drawn.
 */
package com.ui.cn.common.view.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A divider of dividerHeight below each row, inset by marginStart and marginEnd. With skipHeader,
 * the adapter's header rows get none.
 */
class MsgItemDecoration(private val dividerHeight: Int, private val marginStart: Int, private val marginEnd: Int,
                        color: Int, private val skipHeader: Boolean = false) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    private fun hasDivider(view: View, parent: RecyclerView): Boolean {
        // Headers are counted only for a BaseQuickAdapter. With any other adapter, or with
        // skipHeader off, the count is 0 and every row gets a divider. Example: with 1 header,
        // position 0 gets none and positions from 1 on get one.
        val headerCount = if (skipHeader) (parent.adapter as? BaseQuickAdapter<*, *>)?.headerLayoutCount ?: 0 else 0
        // A view that has no adapter position gets NO_POSITION (-1), which is below any header
        // count, so it gets no divider.
        return parent.getChildAdapterPosition(view) >= headerCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDivider(view, parent)) dividerHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = (parent.paddingLeft + marginStart).toFloat()
        val right = (parent.width - parent.paddingRight - marginEnd).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (hasDivider(child, parent)) {
                // The strip fills the reserved offset directly under the child and spans the
                // list's width minus its padding and both margins.
                c.drawRect(left, child.bottom.toFloat(), right, (child.bottom + dividerHeight).toFloat(), paint)
            }
        }
    }
}
