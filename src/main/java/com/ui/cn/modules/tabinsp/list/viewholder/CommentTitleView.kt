/*
 * Item provider for the comment title row of type CommentModel.TYPE_TITLE. It reads no data, and
 * each bind only calls bringToFront so the row comes last in its parent's child order and draws
 * above its siblings.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.R
import com.ui.cn.common.entity.CommentModel

/**
 *  @Desc 评论标题
 */
class CommentTitleView : BaseItemProvider<CommentModel, BaseViewHolder>() {
    override fun viewType(): Int {
        return CommentModel.TYPE_TITLE
    }

    override fun layout(): Int {
        return R.layout.item_view_comment_title
    }

    override fun convert(helper: BaseViewHolder?, data: CommentModel?, position: Int) {
        helper?.itemView?.bringToFront()
    }
}
