/*
 * Presenter for the message tab fragment; it adds nothing to BasePresenter.
 */
package com.ui.cn.modules.tabmesg

import com.ui.cn.base.BasePresenter

class MainMessagePresenter(view: MainMessageFragment) : BasePresenter<MainMessageFragment>(view)
