/*
 * Presenter for MainActivity, adding nothing to BasePresenter.
 */
package com.ui.cn.main

import com.ui.cn.base.BasePresenter

class MainPresenter(view: MainActivity): BasePresenter<MainActivity>(view)
