/*
 * Presenter for InspJumperActivity, with no logic of its own.
 */
package com.ui.cn.modules.tabinsp.inspdetail

import com.ui.cn.base.BasePresenter

class InspJumperPresenter(inspJumperActivity: InspJumperActivity) : BasePresenter<InspJumperActivity>(inspJumperActivity) {
}
