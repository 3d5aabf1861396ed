/*
 * FrameLayout that paints a rounded rectangle with a blurred shadow at the bounds of each visible
 * child before the children draw, so the shadow sits beneath them. Self-padding of shadowRadius on
 * every side leaves room for the blur. setShadowColor sets both the fill and the shadow colour,
 * and setDrawShadow switches the painting on or off.
 */
package com.ui.cn.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import com.blankj.utilcode.util.SizeUtils

/**
 * A FrameLayout that draws a blurred shadow behind each visible child. It pads itself by the shadow
 * radius so the shadow has room to show.
 */
class ShadowContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Used both as the blur radius and as the padding on each side.
     */
    private val shadowRadius = SizeUtils.applyDimension(8f, TypedValue.COMPLEX_UNIT_MM)
    private val corner = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var mDrawShadow = true

    init {
        // Shadow layers on shapes need software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setPadding(shadowRadius.toInt(), shadowRadius.toInt(), shadowRadius.toInt(), shadowRadius.toInt())
        setShadowColor("#33000000")
    }

    // Colour 0 draws no shadow.
    fun setShadowColor(color: Int) {
        // The rectangle is filled in the same colour as its shadow, so it shows through wherever a
        // child is not opaque.
        paint.color = color
        paint.setShadowLayer(shadowRadius, 0f, 0f, color)
        invalidate()
    }

    fun setShadowColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        setShadowColor(Color.parseColor(color))
    }

    fun setDrawShadow(drawShadow: Boolean) {
        mDrawShadow = drawShadow
        invalidate()
    }

    /**
     * Shadows use each child's laid-out bounds and are drawn before super.dispatchDraw, so the
     * children draw over them. One RectF is reused for all children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (mDrawShadow) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != VISIBLE) continue
                rect.set(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
                canvas.drawRoundRect(rect, corner, corner, paint)
            }
        }
        super.dispatchDraw(canvas)
    }
}
