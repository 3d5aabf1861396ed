/*
 * Presenter for the discovery fragment; only passes the fragment to BasePresenter.
 */
package com.ui.cn.modules.tabdisc

import com.ui.cn.base.BasePresenter

class MainDiscoveryPresenter: BasePresenter<MainDiscoveryFragment> {
    constructor(view: MainDiscoveryFragment) : super(view) {

    }

}
