package com.ui.cn.utils.toast

import android.view.View

/**
 * Chainable toast contract. Each setter returns a toast, so the setup can end in show().
 */
interface IToast {

    fun setView(view: View): IToast

    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast

    /**
     * 0 为短时，1 为长时，其余按毫秒
     */
    fun setDuration(duration: Long): IToast

    fun show()

    fun cancel()
}
