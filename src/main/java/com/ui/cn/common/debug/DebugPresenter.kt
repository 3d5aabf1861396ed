/*
 * Presenter for DebugActivity that adds nothing to BasePresenter.
 */
package com.ui.cn.common.debug

import com.ui.cn.base.BasePresenter

class DebugPresenter(activity: DebugActivity) : BasePresenter<DebugActivity>(activity) {
}
