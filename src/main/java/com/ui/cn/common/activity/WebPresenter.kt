/*
 * Presenter for WebActivity that only passes its view to BasePresenter.
 */
package com.ui.cn.common.activity

import com.ui.cn.base.BasePresenter

class WebPresenter(view: WebActivity) : BasePresenter<WebActivity>(view)
