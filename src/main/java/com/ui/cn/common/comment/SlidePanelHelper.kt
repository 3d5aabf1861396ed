/*
 * Lets a panel holding a RecyclerView be dragged down by pulling the list past its top, then
 * springs it back on release. registerView tracks the list's scroll offset from scroll events and
 * moves the root view's translationY from touch events. ACTION_DOWN records where the finger
 * started, and ACTION_MOVE follows the finger once the pull passes the touch slop. ACTION_UP
 * reports the final offset and animates back to zero. The listener gets the offset on each
 * followed move and on finger up.
 */
package com.ui.cn.common.comment

import android.animation.Animator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class SlidePanelHelper {
    /**
     * 列表滚动偏移
     */
    var y: Int = 0

    /**
     * 是否listView滑动到顶部
     */
    var isListOnTop: Boolean = false

    /**
     * 触摸回调
     */
    private var listener: ISliderPanelListener? = null
    fun setListener(listener: ISliderPanelListener?) { this.listener = listener }

    /**
     * 开始触摸位置
     */
    var startY: Float = 0.0f

    /**
     *  移动的Y轴长度
     */
    var moveY = 0.0f

    /**
     * 是否开始触发移动
     */
    var trigger = false

    /**
     * 注册滑动消息
     */
    @SuppressLint("ClickableViewAccessibility")
    fun registerView(recyclerView: RecyclerView, rootView: View) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Summing dy gives the scroll offset since registration, so zero means the list is
                // back at its starting top.
                y += dy//滑动偏移
                isListOnTop = (y == 0)
            }
        })
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            // Set while the spring-back animation runs, so a touch down during it is consumed and
            // ignored.
            var isAnim = false
            override fun onTouch(v: View?, e: MotionEvent?): Boolean {
                e ?: return false
                when (e.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        if (isAnim) {
                            return true
                        }
                        // A touch that starts while the list is scrolled away from the top never
                        // begins a drag.
                        if (y > 0) {
                            trigger = false
                            return false
                        }
                        startY = e.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (!isListOnTop) return false
                        moveY = e.rawY - startY
                        // 下移超过触摸阈值后开始跟随手指移动
                        trigger = trigger
                                || moveY >= ViewConfiguration.get(recyclerView.context)
                            .scaledTouchSlop
                        if (trigger) {
                            // triggerY marks where the drag took over, so the panel starts from 0
                            // instead of jumping by the slop. Example: start 100, slop 16; the
                            // finger at 120 sets triggerY to 120, and at 150 the panel moves 30.
                            if (triggerY == -1.0f) {
                                triggerY = e.rawY
                            }
                            if (trigger) {
                                realMove = e.rawY - triggerY
                                // Clamped so that pulling back above the trigger point cannot move
                                // the panel up.
                                realMove = max(0.0f, realMove)
                                rootView.translationY = realMove
                                listener?.onSliding(realMove)
                                // Returning true consumes the move, so the list does not scroll
                                // while the panel follows the finger.
                                return true
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Resets the drag state for the next gesture; realMove is reported before
                        // it is zeroed.
                        startY = 0.0f
                        trigger = false
                        triggerY = -1.0f
                        listener?.onFingerUp(realMove)
                        realMove = 0.0f
                        rootView.animate()
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                    isAnim = true
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    isAnim = false
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                    isAnim = false
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                    isAnim = true
                                }
                            })
                            .translationY(0.0f)
                            .setInterpolator(DecelerateInterpolator(1.5f))
                            .setDuration(600L)
                            .start()
                    }
                }
                // Unconsumed events still reach the RecyclerView, so normal scrolling keeps
                // working.
                return false
            }

            var triggerY = -1.0f
            var realMove = 0.0f
        })
    }
}
