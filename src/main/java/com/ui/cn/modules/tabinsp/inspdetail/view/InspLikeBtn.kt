/*
 * Like button that shows the like count in likeNumTV with a heart as the text's left drawable.
 * setUnSelect draws dislikeHeartRes and setSelect draws likeHeartRes, and callers can change both
 * fields. When a select comes from a click, the new drawable gets a short pulse animation on its
 * bounds. setBackground and setTextColor restyle the container and the count text.
 */
package com.ui.cn.modules.tabinsp.inspdetail.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.ui.cn.R
import com.ui.cn.common.like.AbsLikeButton
import com.ui.cn.utils.ResourceUtil

class InspLikeBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsLikeButton(context, attrs, defStyleAttr) {

    /**
     * Drawn by setUnSelect, not by setSelect.
     */
    @DrawableRes
    var dislikeHeartRes = R.drawable.inspiration_icon_like_pre

    /**
     * Drawn by setSelect.
     */
    @DrawableRes
    var likeHeartRes = R.drawable.inspiration_icon_like_def
    override fun getLayoutRes(): Int {
        return R.layout.view_insp_like
    }

    override fun getTvId(): Int {
        return R.id.likeNumTV
    }

    override fun setUnSelect(isClick: Boolean) {
        super.setUnSelect(isClick)
        findViewById<TextView>(getTvId()).setCompoundDrawablesWithIntrinsicBounds(
            ResourceUtil.getDrawable(dislikeHeartRes),
            null,
            null,
            null
        )
    }

    override fun setSelect(isClick: Boolean) {
        super.setSelect(isClick)
        findViewById<TextView>(getTvId()).run {
            val drawable = ResourceUtil.getDrawable(likeHeartRes)
            setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
            // Selects that are not clicks, such as restoring state, change the icon without
            // animating.
            if (isClick) {
                animLike(drawable)
            }
        }
    }

    // Scales the drawable's bounds around their centre and back
    private fun animLike(drawable: Drawable) {
        // These are the intrinsic bounds just set, usually (0,0,w,h). Every frame scales from
        // these saved values, so the drawable ends at its original size.
        val left = drawable.bounds.left
        val right = drawable.bounds.right
        val top = drawable.bounds.top
        val bottom = drawable.bounds.bottom
        val animator = ValueAnimator.ofFloat(1f, 1.5f, 1f)
        animator.addUpdateListener {
            val animValue = it.animatedValue as Float
            val t = (animValue - 1)
            // t runs from 0 to 0.5 and back. With width 40 at value 1.5, addH = 40*0.5/2 = 10, so
            // (0,0,40,40) becomes (-10,-10,50,50), 1.5 times the size about the same centre.
            val addH = (right - left) * t / 2.0f
            val addV = (bottom - top) * t / 2.0f
            drawable.setBounds(
                (left - addH).toInt(),
                (top - addV).toInt(),
                (right + addH).toInt(),
                (bottom + addV).toInt()
            )
        }
        // One repeat with RESTART plays the 500 ms pulse twice, about one second in total.
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.RESTART
        animator.duration = 500
        animator.start()
    }

    fun setBackground(@DrawableRes drawableRes: Int) {
        findViewById<FrameLayout>(R.id.likeContainer).setBackgroundResource(drawableRes)
    }

    fun setTextColor(@ColorRes color: Int) {
        // The resource id is turned into a colour value through this view's resources.
        findViewById<TextView>(getTvId()).setTextColor(resources.getColor(color))
    }
}
