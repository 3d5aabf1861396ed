/*
 * Owns the pager adapter and, from onCreate until onDestroy, listens on RxBus for
 * InspWorkRemoveEvent.
 */
package com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment

import com.ui.cn.base.BasePresenter
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.detail.event.InspWorkRemoveEvent
import com.ui.cn.utils.rxbus.RxBus

class InspWrapperPresenter(val inspWrapperFragment: InspWrapperFragment) : BasePresenter<InspWrapperFragment>(inspWrapperFragment) {

    private val TAG = "InspWrapperPresenter"

    val adapter = InspWrapperAdapter(inspWrapperFragment)

    override fun onCreate() {
        super.onCreate()
        RxBus.getDefault().subscribe(this,object :RxBus.Callback<InspWorkRemoveEvent>(){
            override fun onEvent(t: InspWorkRemoveEvent?) {
                // Deleting from the shared view model before notifying means the adapter's count
                // and containsItem already see the shortened list; a null event is ignored.
                t?.let {
                    InspDataManager.g().detailViewModel?.delete(it.workId)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }
}
