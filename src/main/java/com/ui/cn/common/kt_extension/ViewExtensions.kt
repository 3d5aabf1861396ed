/*
 * Extension helpers that change a View's visibility, size and margins, remove it from its parent,
 * and render it into an RGB_565 bitmap that can be scaled down to a maximum width. The size and
 * margin helpers edit the current layout params and assign them back, which makes the view apply
 * the change.
 */
package com.ui.cn.common.kt_extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * 判断view是否显示
 */
fun View.isShow(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * set view status
 */
fun View.setVisibilityState(isShow: Boolean, isGone: Boolean = true) {
    // isShow picks VISIBLE; otherwise isGone picks GONE (the default) or INVISIBLE, so
    // setVisibilityState(false, false) hides the view but keeps its space.
    visibility = if (isShow) View.VISIBLE else if (isGone) View.GONE else View.INVISIBLE
}

/**
 *展示view
 */
fun View.show() {
    if (visibility == View.VISIBLE)
        return
    visibility =
        View.VISIBLE
}

/**
 *隐藏view(GONE)
 */
fun View.hide() {
    if (visibility == View.GONE) return
    visibility = View.GONE
}

/**
 *隐藏view(INVISIBLE)
 */
fun View.hide2Invisible() {
    if (visibility == View.INVISIBLE) return
    visibility = View.INVISIBLE
}


fun ImageView.setSrcAndBgResource(@DrawableRes srcId: Int, @DrawableRes bgId: Int) {
    setImageResource(srcId)
    setBackgroundResource(bgId)
}

/**
 * 获取一个View的截图
 */
fun View.getSnapShotBitmap(maxWidth: Int = 0): Bitmap? {
    // A view that has not been laid out has zero size, and createBitmap throws on zero dimensions,
    // so null is returned first.
    if (width <= 0 || height <= 0)
        return null
    var bitmap: Bitmap?
    try {
        // RGB_565 has no alpha channel, so transparent areas of the view do not stay transparent.
        bitmap = Bitmap.createBitmap(
            width,
            height, Bitmap.Config.RGB_565
        )
        //以bitmap作为画布
        val canvas = Canvas(bitmap)
        //绘制View的背景
        background?.draw(canvas)
        val count = canvas.save()

        //将要截屏的View的内容画到bitmap中
        draw(canvas)
        canvas.restoreToCount(count)
        // The bitmap is only ever shrunk: width 1080 with maxWidth 540 gives scale 0.5 and a
        // 540-wide bitmap with half the height; maxWidth 0 or at least the width keeps the full
        // size.
        if (bitmap != null && maxWidth > 0 && maxWidth < bitmap.width) {
            val matrix = Matrix()
            val scale = maxWidth.toFloat() / bitmap.width
            matrix.postScale(scale, scale)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    } catch (e: OutOfMemoryError) {
        // Running out of memory and any other error both end in a null result instead of being
        // thrown.
        e.printStackTrace()
        bitmap = null
    } catch (e: Exception) {
        e.printStackTrace()
        bitmap = null
    }

    return bitmap
}

/**
 * 从父viewGroup中删除自身
 */
fun View.removeSelf() {
    (parent as? ViewGroup)?.removeView(this)
}



/**
 * 设置View的宽
 */
fun View.setWidth(width: Int) {
    // layoutParams must already be set; assigning them back makes the view request a new layout.
    layoutParams.also {
        it.width = width
    }.run {
        layoutParams = this
    }
}

/**
 * 设置View的高
 */
fun View.setHeight(height: Int) {
    layoutParams.also {
        it.height = height
    }.run {
        layoutParams = this
    }
}

/**
 * 设置View的大小
 */
fun View.setSize(width: Int, height: Int) {
    layoutParams.also {
        it.width = width
        it.height = height
    }.run {
        layoutParams = this
    }
}

/**
 * 设置View的外边距(值为Null的保持不变)
 */
fun View.setMargin(left: Int?, top: Int?, right: Int?, bottom: Int?) {

    (layoutParams as ViewGroup.MarginLayoutParams).also {
        // A null argument keeps the current margin, so setMargin(null, 16, null, null) changes
        // only the top; the params must be MarginLayoutParams or the cast throws.
        it.leftMargin = left ?: it.leftMargin
        it.topMargin = top ?: it.topMargin
        it.rightMargin = right ?: it.rightMargin
        it.bottomMargin = bottom ?: it.bottomMargin
    }.run {
        layoutParams = this
    }
}

/**
 * 设置View的大小(如果 width 和 height 的值不为Null 就更改)
 */
fun View.setSize(width: Int?, height: Int?) {
    // A null argument keeps the current dimension; calls with two plain Int values resolve to the
    // non-null overload instead.
    layoutParams.also {
        it.width = width ?: it.width
        it.height = height ?: it.height
    }.run {
        layoutParams = this
    }
}
