package com.ui.cn.modules.tabinsp.list

import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.SizeUtils

/**
 * Even gaps for the two-column staggered grid: a full gap at the outer edges and half a gap on each
 * side of the middle.
 */
class InspItemDecoration : RecyclerView.ItemDecoration() {

    private val space = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams
        if (params == null || params.isFullSpan) {
            outRect.set(space, 0, space, space)
        } else if (params.spanIndex == 0) {
            outRect.set(space, 0, space / 2, space)
        } else {
            outRect.set(space / 2, 0, space, space)
        }
    }
}
