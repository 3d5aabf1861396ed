/*
 * Transformers for compose() that move upstream work to the io pool and deliver items on the
 * Android main thread.
 */
package com.ui.cn.utils

import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 在 io 线程订阅，在主线程接收结果
 */
object RxScheduler {

    @JvmStatic
    fun <T> io_main_obs(): ObservableTransformer<T, T> = ObservableTransformer {
        // subscribeOn affects the upstream subscription, and observeOn moves everything downstream
        // to the main thread.
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> io_main_flo(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
