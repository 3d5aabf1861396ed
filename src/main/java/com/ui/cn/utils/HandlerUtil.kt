/*
 * Every method shares one main-looper Handler, so cancelRunOnUiThread can remove runnables queued
 * by runOnUiThread or runOnUiThreadDelay. postAsyncTask uses the RxJava io pool instead, and
 * cancelRunOnUiThread cannot reach work sent there.
 */
package com.ui.cn.utils

import android.os.Handler
import android.os.Looper
import io.reactivex.schedulers.Schedulers

object HandlerUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getHandler(): Handler = mainHandler

    @JvmStatic
    fun isInMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * 在主线程执行，当前已是主线程时立即执行
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs before this returns, so it is never queued and
        // cannot be cancelled.
        if (isInMainThread()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun runOnUiThreadDelay(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun cancelRunOnUiThread(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    /**
     * 在后台线程执行
     */
    @JvmStatic
    fun postAsyncTask(runnable: Runnable) {
        // The Disposable returned by scheduleDirect is dropped, so the task cannot be cancelled
        // from here.
        Schedulers.io().scheduleDirect(runnable)
    }
}
