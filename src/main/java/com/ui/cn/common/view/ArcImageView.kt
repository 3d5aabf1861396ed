/*
 * Draws the loaded image, then paints a white shape over its bottom corners so that the image's
 * lower edge becomes a curve.
 */
package com.ui.cn.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue

import com.blankj.utilcode.util.SizeUtils
import com.sunfusheng.GlideImageView

/**
 * desc:   带底部向上弧度的ImageView
 */
class ArcImageView : GlideImageView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        //抗锯齿
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // 40 millimetres in pixels for this display, which is the height of the white area at the
        // left and right edges.
        val controlPoint = SizeUtils.applyDimension(40f, TypedValue.COMPLEX_UNIT_MM).toInt()
        val path = Path()
        path.moveTo(0f, (height - controlPoint).toFloat())
        // Control point at the bottom centre: the curve's middle sits at height minus half of
        // controlPoint. For example, with height 500 and controlPoint 100, the edges are at y 400
        // and the middle is at y 450.
        path.quadTo(
            (width / 2).toFloat(),
            height.toFloat(),
            width.toFloat(),
            (height - controlPoint).toFloat()
        )
        // Closes the shape along the bottom edge so that the fill covers the area under the curve.
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
