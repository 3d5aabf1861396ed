/*
 * Binds the experiment screen fragment to the base presenter, adding nothing.
 */
package com.ui.cn.modules.tabexpr

import com.ui.cn.base.BasePresenter

class MainExperimentPresenter(view: MainExperimentFragment) : BasePresenter<MainExperimentFragment>(view) {
}
