/*
 * One PublishSubject carries every posted event wrapped with its tag. Each subscribe call filters
 * that stream by tag and by the callback's event type, and files the resulting Disposable under
 * its subscriber. unregister then disposes all of that subscriber's subscriptions together. Events
 * posted before a subscription exists are not replayed to it.
 */
package com.ui.cn.utils.rxbus

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.ParameterizedType
import java.util.IdentityHashMap

/**
 * 事件总线：事件按类型和 tag 投递给订阅者，默认 tag 为 ""
 */
class RxBus private constructor() {

    /**
     * Serialized so that post may be called from several threads at once.
     */
    private val bus = PublishSubject.create<TagEvent>().toSerialized()

    /**
     * Identity keys keep subscribers apart even when their equals methods would match.
     */
    private val subscriptions = IdentityHashMap<Any, CompositeDisposable>()

    fun post(event: Any) = post(event, "")

    fun post(event: Any, tag: String) = bus.onNext(TagEvent(event, tag))

    fun <T> subscribe(subscriber: Any, callback: Callback<T>) = subscribe(subscriber, "", callback)

    fun <T> subscribe(subscriber: Any, tag: String, callback: Callback<T>) = subscribe(subscriber, tag, null, callback)

    /**
     * scheduler 为空时在发送事件的线程回调
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> subscribe(subscriber: Any, tag: String, scheduler: Scheduler?, callback: Callback<T>) {
        // isInstance also lets subclasses through, so a Callback<Any> gets every event posted with
        // its tag.
        var events = bus.filter { it.tag == tag && callback.eventType.isInstance(it.event) }
        if (scheduler != null) events = events.observeOn(scheduler)
        val disposable = events.subscribe { callback.onEvent(it.event as T) }
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeDisposable() }.add(disposable)
        }
    }

    fun unregister(subscriber: Any) {
        // remove returns null for an unknown subscriber, so nothing happens. Disposing runs
        // outside the lock.
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.dispose()
    }

    private class TagEvent(val event: Any, val tag: String)

    abstract class Callback<T> {
        /**
         * 事件类型，取自子类声明的泛型参数
         */
        internal val eventType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0].let {
            (if (it is ParameterizedType) it.rawType else it) as Class<*>
        }

        abstract fun onEvent(t: T?)
    }

    companion object {
        /**
         * lazy is synchronized by default, so only one instance is built.
         */
        private val DEFAULT by lazy { RxBus() }

        @JvmStatic
        fun getDefault() = DEFAULT
    }
}
