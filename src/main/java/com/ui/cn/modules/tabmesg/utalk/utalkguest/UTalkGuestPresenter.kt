/*
 * Presenter for the guest screen that adds nothing to BasePresenter.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkguest

import com.ui.cn.base.BasePresenter

class UTalkGuestPresenter(view: UTalkGuestActivity) : BasePresenter<UTalkGuestActivity>(view)
