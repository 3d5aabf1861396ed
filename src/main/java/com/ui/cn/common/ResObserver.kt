/*
 * Passes each GlobalResultModel from an RxJava stream to one optional callback, and turns a stream
 * error into an error result built by GlobalResultModel.getError.
 */
package com.ui.cn.common

import com.ui.cn.common.entity.GlobalResultModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 将请求结果交给 callback，出错时回调错误结果
 */
class ResObserver(private val callback: ((GlobalResultModel<*>) -> Unit)?) : Observer<GlobalResultModel<*>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: GlobalResultModel<*>) {
        callback?.invoke(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()

        // Falls back to a fixed message when the throwable has none; with no callback, the error
        // is only printed.
        callback?.invoke(GlobalResultModel.getError<Any>(e.message ?: "接口请求错误"))
    }

    override fun onComplete() {

    }
}
