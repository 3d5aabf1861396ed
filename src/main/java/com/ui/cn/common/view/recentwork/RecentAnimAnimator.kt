/*
 * Drives a slide-to-release effect. onMove maps a drag distance x, in pixels, to the right margins
 * of animSide and releaseTip and to the width of animImg. onViewReset puts all three back to the
 * values onMove(0) would give. Sizes are millimetre lengths converted to pixels, so the effect
 * keeps the same physical size on every screen.
 */
package com.ui.cn.common.view.recentwork

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.elvishew.xlog.XLog
import com.ui.cn.R

/**
 * 右滑动画，跟随滑动距离调整子view
 *  xml: view_recent_anim_layout.xml
 */
class RecentAnimAnimator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IAnimatorAction {
    private val TAG = "RecentAnimAnimator"
    /**
     * Pixel lengths of 15, 50 and 10 mm, used as the start offsets of the side view and the tip,
     * and as the tip's final margin.
     */
    private val MM15 = SizeUtils.applyDimension(15f, TypedValue.COMPLEX_UNIT_MM).toInt()
    private val MM50 = SizeUtils.applyDimension(50f, TypedValue.COMPLEX_UNIT_MM).toInt()
    private val MM10 = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_recent_anim_layout, this, true)
    }

    override fun onViewReset(launch: Boolean) {
        XLog.d("$TAG:onViewReset")
        findViewById<View>(R.id.animSide).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = -MM15
            }
        }

        findViewById<TextView>(R.id.releaseTip).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = -MM50
            }
        }

        //后图大小做动画
        findViewById<ImageView>(R.id.animImg)?.let { imageView ->
            imageView.layoutParams.apply {
                width = 0
            }.let {
                imageView.layoutParams = it
            }
        }
        if (launch) {
            XLog.d("$TAG:onLaunch!!!!")
        }
    }

    override fun onMove(x: Float) {
        XLog.d("$TAG:onMove：$x")
        findViewById<View>(R.id.animSide).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The side view slides in from -MM15 by one pixel per pixel dragged and is fully
                // shown once x passes MM15. With MM15 = 90 px, x = 30 gives -60.
                rightMargin = if (x <= MM15) -MM15 + x.toInt() else 0
            }
        }

        findViewById<TextView>(R.id.releaseTip).apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                // The tip keeps moving until x reaches MM50 + MM10, where -MM50 + x equals MM10,
                // so the margin stays continuous when it switches to the fixed MM10.
                rightMargin = if (x <= (MM50 + MM10)) -MM50 + x.toInt() else MM10
            }
        }

        findViewById<ImageView>(R.id.animImg)?.let { imageView ->
            imageView.layoutParams.apply {
                //确定起始位置，开始动画
                width = if (x in MM15.toFloat()..getMaxMove().toFloat()) (x - MM15).toInt() else 0
            }.let {
                imageView.layoutParams = it
            }
        }
    }

    override fun setText(text: CharSequence) {
        findViewById<TextView>(R.id.releaseTip).setText(text)
    }

    override fun getMaxMove(): Int {
        return SizeUtils.applyDimension(70f, TypedValue.COMPLEX_UNIT_MM).toInt()
    }

    override fun getThreshold(): Int {
        return SizeUtils.applyDimension(50f, TypedValue.COMPLEX_UNIT_MM).toInt()
    }

}
