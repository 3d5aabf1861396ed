/*
 * Wraps the default EventBus so that register and unregister can be called any number of times.
 * EventBus itself throws on a second registration or on an object with no @Subscribe method.
 */
package com.ui.cn.utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object EventBusUtils {

    /**
     * 只注册带有 @Subscribe 方法的对象，且不重复注册
     */
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)
                && subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
