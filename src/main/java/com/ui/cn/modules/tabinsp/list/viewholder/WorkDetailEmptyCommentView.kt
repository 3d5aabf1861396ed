/*
 * Item provider for the row shown when a work has no comments. Each bind sets the layout's
 * EmptyView to TYPE_EMPTY_COMMENT; the EmptyCommentModel passed in is never read, so every such
 * row looks the same.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.R
import com.ui.cn.common.entity.EmptyCommentModel
import com.ui.cn.common.view.EmptyView

/**
 *  @Desc 空评论
 */
class WorkDetailEmptyCommentView : BaseItemProvider<EmptyCommentModel, BaseViewHolder>() {
    override fun viewType(): Int {
        return EmptyCommentModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_empty_comment
    }

    override fun convert(helper: BaseViewHolder?, data: EmptyCommentModel?, position: Int) {
        // 初始化空布局样式
        helper?.itemView?.findViewById<EmptyView>(R.id.emptyCommentView)?.setContent(EmptyView.TYPE_EMPTY_COMMENT)
    }
}
