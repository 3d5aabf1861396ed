/*
 * Presenter for InspDetailActivity, with no logic of its own.
 */
package com.ui.cn.modules.tabinsp.inspdetail.detail

import com.ui.cn.base.BasePresenter

class InspDetailActPresenter(activity: InspDetailActivity) : BasePresenter<InspDetailActivity>(activity)
