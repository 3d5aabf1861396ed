/*
 * Turns each API reply or failure into one of two callbacks, so subclasses handle success and
 * failure without reading the response wrapper or the exception.
 */
package com.ui.cn.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 接口请求回调：errCode 为 "0" 时回调 onHandleSuccess，否则回调 onHandleError；
 * 请求失败（无网络等）时 stateCode 为 "400"
 */
abstract class BaseObserver<T> : Observer<BaseResponseBody<out T>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponseBody<out T>) {
        if (t.errCode == "0") {
            onHandleSuccess(t.content)
        } else {
            // A null errCode reaches onHandleError as an empty string.
            onHandleError(t.errCode ?: "", t.message)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        onHandleError("400", e.message)
    }

    override fun onComplete() {
    }

    protected abstract fun onHandleSuccess(t: T?)

    abstract fun onHandleError(stateCode: String, msg: String?)
}
