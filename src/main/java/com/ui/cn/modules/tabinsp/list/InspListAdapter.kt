/*
 * Backs the inspiration list, which mixes a recent-inspiration row with work rows. getViewType
 * returns each item's itemType, and that type must match one of the two registered providers.
 */
package com.ui.cn.modules.tabinsp.list

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.modules.tabinsp.list.viewholder.InspWorkItemView
import com.ui.cn.modules.tabinsp.list.viewholder.RecentInspItemView

class InspListAdapter(val dataList: ArrayList<BaseModel>) : MultipleItemRvAdapter<BaseModel, BaseViewHolder>(dataList) {
    init {
        finishInitialize()
    }
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(RecentInspItemView())
        mProviderDelegate.registerProvider(InspWorkItemView())
    }

    override fun getViewType(t: BaseModel?): Int {
        // A null item is drawn as a work row.
        return t?.itemType ?: InspWorkModel.TYPE
    }
}
