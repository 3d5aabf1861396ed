/*
 * Kotlin wrappers around RxJava requests that return BaseResponseBody. getDefault applies the
 * RxScheduler transformer. Its lifecycle overloads also bind the stream through AutoDispose and
 * return an ObservableSubscribeProxy. The request overloads accept either a plain Observable or
 * that proxy and subscribe with a BaseObserver, so the usual chain is getDefault(...) followed by
 * request(...). Each request overload forwards BaseObserver's success and error hooks to the
 * caller's lambdas.
 */
package com.ui.cn.common.kt_extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BaseResponseBody
import com.ui.cn.utils.RxScheduler
import io.reactivex.Observable

fun <T> Observable<BaseResponseBody<T>>.request(onSuccess: (T?) -> Unit,
                                                 onError: (stateCode: String, message: String?) -> Unit) {


    // Subscribing here starts the request, so call getDefault first if the scheduler transformer
    // is wanted.
    this.subscribe(object : BaseObserver<T>() {
        override fun onHandleSuccess(t: T?) {
            onSuccess(t)
        }

        override fun onHandleError(stateCode: String, msg: String?) {
            onError(stateCode, msg)
        }
    })
}


fun <T> Observable<BaseResponseBody<T>>.request(onSuccess: (T?) -> Unit = {}) {


    this.subscribe(object : BaseObserver<T>() {
        override fun onHandleSuccess(t: T?) {
            onSuccess(t)
        }

        // Without an onError lambda, errors reach this empty hook and are dropped.
        override fun onHandleError(stateCode: String, msg: String?) {
            //error 方法不是必须的
        }
    })
}


fun <T> ObservableSubscribeProxy<BaseResponseBody<T>>.request(onSuccess: (T?) -> Unit,
                                                               onError: (stateCode: String, message: String?) -> Unit) {

    this.subscribe(object : BaseObserver<T>() {
        override fun onHandleSuccess(t: T?) {
            onSuccess(t)
        }

        override fun onHandleError(stateCode: String, msg: String?) {
            onError(stateCode, msg)
        }
    })
}


fun <T> ObservableSubscribeProxy<BaseResponseBody<T>>.request(onSuccess: (T?) -> Unit = {}) {
    this.subscribe(object : BaseObserver<T>() {
        override fun onHandleSuccess(t: T?) {
            onSuccess(t)
        }

        override fun onHandleError(stateCode: String, msg: String?) {
            //error 方法不是必须的
        }
    })
}


fun <T> Observable<BaseResponseBody<T>>.getDefault(): Observable<BaseResponseBody<T>> {

    // Adds only the scheduler transformer, with no lifecycle binding, so the subscription is not
    // disposed automatically.
    return compose(RxScheduler.io_main_obs())
}

fun <T> Observable<BaseResponseBody<T>>.getDefault(view: LifecycleOwner?): ObservableSubscribeProxy<BaseResponseBody<T>> {

    // AutoDispose disposes the subscription when the owner reaches ON_DESTROY, so callbacks stop
    // after that.
    return compose(RxScheduler.io_main_obs())
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, Lifecycle.Event.ON_DESTROY)))
}

/**
 * Like the overload above, but disposal happens at the Lifecycle.Event the caller passes.
 */
fun <T> Observable<BaseResponseBody<T>>.getDefault(view: LifecycleOwner?, event: Lifecycle.Event): ObservableSubscribeProxy<BaseResponseBody<T>> {

    return compose(RxScheduler.io_main_obs())
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view, event)))
}
