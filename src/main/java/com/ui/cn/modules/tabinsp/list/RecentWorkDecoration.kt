package com.ui.cn.modules.tabinsp.list

import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils

/**
 * A gap before each item of the horizontal list, and one after the last.
 */
class RecentWorkDecoration : RecyclerView.ItemDecoration() {

    private val space = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val isLast = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(space, 0, if (isLast) space else 0, 0)
    }
}
