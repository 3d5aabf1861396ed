/*
 * Rebuilds the label row of a work detail page: every bind clears the wrapping layout, then adds
 * one LabelView for each non-empty label string.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.R
import com.ui.cn.common.entity.WorkLabelModel
import com.ui.cn.common.view.AutoWrapLineLayout
import com.ui.cn.common.view.LabelView

/**
 *  @Desc 标签
 */
class WorkDetailLabelView : BaseItemProvider<WorkLabelModel, BaseViewHolder>() {
    override fun viewType(): Int {
        return WorkLabelModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_detail_label
    }

    override fun convert(helper: BaseViewHolder?, data: WorkLabelModel?, position: Int) {
        // set label
        val labelLayout = helper?.getView<AutoWrapLineLayout>(R.id.labelView)
        labelLayout?.apply {
            // reset
            removeAllViews()
            // no labels
            if (data?.labels != null && data.labels!!.isEmpty()) {
                return
            }
            data?.labels?.forEach {
                // ignore empty-label
                if (it.isNotEmpty()) {
                    // A new LabelView is created on every bind, and the removeAllViews above keeps
                    // them from piling up when the row is recycled.
                    val labelView = LabelView(mContext)
                    labelView.setLabel(it)
                    addView(labelView)
                }
            }
        }
    }
}
