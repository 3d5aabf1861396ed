package com.ui.cn.common.view.recentwork

/**
 * Callbacks a swipe-driven view implements. onMove follows the drag distance, and onViewReset ends
 * the gesture.
 */
interface IAnimatorAction {
    /**
     * 滑动距离的阈值
     */
    fun getThreshold(): Int

    /**
     * 最大可滑到的距离
     */
    fun getMaxMove(): Int

    /**
     * 提示文本
     */
    fun setText(text: CharSequence)

    /**
     * 滚动的时候的实现跟随
     */
    fun onMove(x: Float)

    /**
     * [launch] 情况1 位移超过阈值，则为true， 情况二则false
     */
    fun onViewReset(launch: Boolean)
}
