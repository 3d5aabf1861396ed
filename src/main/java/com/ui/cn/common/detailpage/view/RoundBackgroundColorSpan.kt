/*
 * Draws a span's text in textColor over a rounded rectangle in bgColor, then restores the paint's
 * colour so later text is unaffected.
 */
package com.ui.cn.common.detailpage.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils

class RoundBackgroundColorSpan(private val bgColor: Int, private val textColor: Int) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val color = paint.color
        paint.setColor(bgColor)
        // The box reaches 3 mm past the text on the left and right and sits 3 mm inside the line's
        // top and bottom. At 254 dpi (10 px per mm), x = 10 with a 50 px text width gives l = -20
        // and r = 90.
        var l = x - SizeUtils.applyDimension(3f, TypedValue.COMPLEX_UNIT_MM).toInt()
        var t = top + SizeUtils.applyDimension(3f, TypedValue.COMPLEX_UNIT_MM).toInt()
        var r = x + paint.measureText(text, start, end).toInt() + SizeUtils.applyDimension(3f, TypedValue.COMPLEX_UNIT_MM).toInt()
        var b = bottom - SizeUtils.applyDimension(3f, TypedValue.COMPLEX_UNIT_MM).toInt()
        canvas.drawRoundRect(
            RectF(
                l,
                t.toFloat(),
                r.toFloat(),
                b.toFloat()
            ),  SizeUtils.applyDimension(2f, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(), SizeUtils.applyDimension(2f, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(), paint)
        paint.setColor(textColor)
        // The text baseline is raised by the same 3 mm used for the insets.
        canvas.drawText(text, start, end, x, y.toFloat() - SizeUtils.applyDimension(3f, TypedValue.COMPLEX_UNIT_MM).toInt(), paint)
        paint.setColor(color)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Reports only the measured text width and leaves fm unchanged, so the line height comes
        // from the surrounding text.
        return paint.measureText(text, start, end).toInt()
    }
}
