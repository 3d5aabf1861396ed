/*
 * View contract offering loading-indicator variants, error reporting, and an AutoDispose converter
 * for binding streams.
 */
package com.ui.cn.base

import com.uber.autodispose.AutoDisposeConverter

interface IBaseView {
    fun showLoading()

    fun showLoading(cancelEnable: Boolean)

    fun showLoading(text: String)

    fun showLoading(text: String, cancelEnable: Boolean)

    fun hideLoading()

    fun onError(throwable: Throwable)

    fun <T> bindAutoDispose(): AutoDisposeConverter<T>
}
