/*
 * Wraps one platform Toast that shows a custom view. Setters return this so calls can be chained
 * before show. The platform offers only short and long durations, so setDuration maps any value
 * onto one of them.
 */
package com.ui.cn.utils.toast

import android.content.Context
import android.view.View
import android.widget.Toast

/**
 * 显示自定义 View 的 Toast
 */
class CustomToast(context: Context) : IToast {

    private val toast = Toast(context)

    override fun setView(view: View): IToast {
        toast.view = view
        return this
    }

    override fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast {
        toast.setGravity(gravity, xOffset, yOffset)
        return this
    }

    override fun setDuration(duration: Long): IToast {
        // Examples: 0 gives short, 1 (LENGTH_LONG) gives long, 1500 gives short, 2000 gives short,
        // and 3000 gives long.
        toast.duration = if (duration == Toast.LENGTH_LONG.toLong() || duration > SHORT_MILLIS) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        return this
    }

    override fun show() {
        toast.show()
    }

    override fun cancel() {
        toast.cancel()
    }

    companion object {
        /**
         * 系统短时 Toast 的显示时长
         */
        private const val SHORT_MILLIS = 2000L
    }
}
