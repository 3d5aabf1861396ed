/*
 * Single-method callback interface; onOverScroll takes no arguments and returns nothing.
 */
package com.ui.cn.common.view.recentwork

interface OnSlideOverScrollListener {
    fun onOverScroll()
}
