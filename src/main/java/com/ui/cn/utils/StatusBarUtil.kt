/*
 * Switches the status bar between dark and light text.
 */
package com.ui.cn.utils

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

object StatusBarUtil {

    /**
     * 设置状态栏文字颜色，dark 为 true 时为深色文字
     */
    @JvmStatic
    fun setStatusTextColor(dark: Boolean, activity: Activity?) {
        // A null activity is ignored.
        activity?.let { BarUtils.setStatusBarLightMode(it, dark) }
    }
}
