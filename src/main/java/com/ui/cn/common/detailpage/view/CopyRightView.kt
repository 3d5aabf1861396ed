/*
 * A horizontal, vertically centred row of remote icons: each addIcon call appends a new 8 mm
 * square GlideImageView with a 2 mm end margin and starts loading the given url into it.
 */
package com.ui.cn.common.detailpage.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.sunfusheng.GlideImageView

class CopyRightView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    def: Int = 0
) : LinearLayout(context, attributeSet, def) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun addIcon(url: String) {
        val glideImageView = GlideImageView(context)
        // Sizes are in physical millimetres, so the pixel counts follow the screen density; at 254
        // dpi, 8 mm is 80 px, and toInt() drops any fraction.
        val width = SizeUtils.applyDimension(8f, TypedValue.COMPLEX_UNIT_MM).toInt()
        val height = SizeUtils.applyDimension(8f, TypedValue.COMPLEX_UNIT_MM).toInt()
        glideImageView.layoutParams =
            LayoutParams(width, height).apply {
                marginEnd = SizeUtils.applyDimension(2f, TypedValue.COMPLEX_UNIT_MM).toInt()
            }
        addView(glideImageView)
        glideImageView.load(url)
    }

}
