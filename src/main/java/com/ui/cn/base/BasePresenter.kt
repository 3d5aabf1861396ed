package com.ui.cn.base

/**
 * Presenter基类，持有页面 mView
 */
open class BasePresenter<V>(val mView: V) {

    open fun onCreate() {
    }

    open fun onDestroy() {
    }

    /**
     * 页面销毁时由 BaseActivity/BaseFragment 调用
     */
    open fun detachView() {
    }
}
