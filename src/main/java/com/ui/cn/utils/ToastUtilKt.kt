/*
 * Top-level helpers that turn a string or string resource into a call to ToastUtil.showCustomView.
 * They act only on the main thread; calls from other threads are dropped without notice. The
 * file-level JvmName exposes them to Java as static methods of ToastUtilKt.
 */
@file:JvmName("ToastUtilKt")

package com.ui.cn.utils

import androidx.annotation.StringRes
import com.ui.cn.UIApp

fun showToast(@StringRes contentRes: Int) {
    // Resource id 0 is skipped because getString(0) would throw a resource-not-found exception.
    if (HandlerUtil.isInMainThread() && contentRes != 0) {
        ToastUtil.showCustomView(UIApp.getInstance().getString(contentRes), 0, false)
    }
}

fun showToast(@StringRes contentRes: Int, duration: Long) {
    if (HandlerUtil.isInMainThread() && contentRes != 0) {
        ToastUtil.showCustomView(UIApp.getInstance().getString(contentRes), duration, false)
    }
}

fun showToast(content: String) {
    if (HandlerUtil.isInMainThread()) {
        ToastUtil.showCustomView(content, 0, false)
    }
}

fun showLongToast(content: String) {
    if (HandlerUtil.isInMainThread()) {
        // Differs from showToast(String) only in passing 1 rather than 0 as the duration.
        ToastUtil.showCustomView(content, 1, false)
    }
}

fun showWarnToast(@StringRes contentRes: Int) {
    if (HandlerUtil.isInMainThread()) {
        ToastUtil.showCustomView(ResourceUtil.getString(contentRes), 0, true)
    }
}

fun showWarnToast(content: String) {
    if (HandlerUtil.isInMainThread()) {
        ToastUtil.showCustomView(content, 0, true)
    }
}

/**
 * Without a distinct JVM name, this extension and showToast(String) would both compile to static
 * showToast(String) and clash.
 */
@JvmName("showToastExt")
fun String.showToast() = showToast(this)

/**
 * Renamed for the same reason: it would otherwise clash with showWarnToast(Int) on the JVM.
 */
@JvmName("showWarnToastExt")
fun @receiver:StringRes Int.showWarnToast() = showWarnToast(this)
