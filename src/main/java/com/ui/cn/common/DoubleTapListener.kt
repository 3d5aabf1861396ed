/*
 * Turns clicks into single or double taps. The first click arms a runnable that fires after
 * resetInTime and reports a single tap. A second click before it fires reports a double tap and
 * cancels the runnable.
 */
package com.ui.cn.common

import android.view.View
import com.ui.cn.utils.HandlerUtil

class DoubleTapListener(
        private val resetInTime: Long = 500,
        private val listener: DoubleTapCallback
) : View.OnClickListener {


    private var isRunning: Boolean = false

    private val runnable = Runnable {
        isRunning = false
        listener.onSingleClick()
    }

    override fun onClick(v: View) {
        if (isRunning) {
            listener.onDoubleClick(v)
            isRunning = false
            // Cancelling stops the pending single-tap report after the double tap.
            HandlerUtil.cancelRunOnUiThread(runnable)
        } else {
            isRunning = true
            HandlerUtil.runOnUiThreadDelay(runnable, resetInTime)
        }
    }

    interface DoubleTapCallback {

        fun onDoubleClick(v: View)

        fun onSingleClick()
    }
}
