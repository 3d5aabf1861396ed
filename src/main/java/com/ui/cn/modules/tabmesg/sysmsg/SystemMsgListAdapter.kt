/*
 * Binds each notice row by putting the notice's workDesp into the content view and its time into
 * the time view, and the rows register no click listeners.
 */
package com.ui.cn.modules.tabmesg.sysmsg

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ui.cn.R
import com.ui.cn.common.entity.NoticeModel

class SystemMsgListAdapter : BaseQuickAdapter<NoticeModel, BaseViewHolder>(R.layout.item_system_msg) {
    override fun convert(helper: BaseViewHolder, item: NoticeModel) {
        helper.setText(R.id.contentTV, item.workDesp)
        helper.setText(R.id.timeTV, item.time)
    }
}
