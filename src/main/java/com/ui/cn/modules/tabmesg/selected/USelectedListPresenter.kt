/*
 * Owns the list adapter and fills it by replacing all rows with MockDataUtil's selected-work list.
 */
package com.ui.cn.modules.tabmesg.selected

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.MockDataUtil

class USelectedListPresenter(view: USelectedListActivity) : BasePresenter<USelectedListActivity>(view) {
    val mAdapter = USelectedListAdapter()

    fun refreshData() {
        mAdapter.setNewData(MockDataUtil.g().getUSelectModel())
    }
}
