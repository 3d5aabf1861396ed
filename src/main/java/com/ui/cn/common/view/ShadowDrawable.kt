package com.ui.cn.common.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

/**
 * A rounded shape with a shadow around it. The shape is inset by shadowRadius so the shadow stays
 * inside the bounds.
 */
class ShadowDrawable(shapeColor: Int, private val shapeRadius: Int, shadowColor: Int,
                     private val shadowRadius: Int, offsetX: Int, offsetY: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shapeColor
        setShadowLayer(shadowRadius.toFloat(), offsetX.toFloat(), offsetY.toFloat(), shadowColor)
    }
    private val rect = RectF()

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        rect.set((bounds.left + shadowRadius).toFloat(), (bounds.top + shadowRadius).toFloat(),
                (bounds.right - shadowRadius).toFloat(), (bounds.bottom - shadowRadius).toFloat())
    }

    override fun draw(canvas: Canvas) {
        // Bounds smaller than twice the shadow radius leave no room for the shape.
        if (!rect.isEmpty) canvas.drawRoundRect(rect, shapeRadius.toFloat(), shapeRadius.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        @JvmStatic
        fun setShadowDrawable(view: View?, shapeColor: Int, shapeRadius: Int, shadowColor: Int,
                              shadowRadius: Int, offsetX: Int, offsetY: Int) {
            view ?: return
            // Shadow layers on shapes need software drawing.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.background = ShadowDrawable(shapeColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY)
        }
    }
}
