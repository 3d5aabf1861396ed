/*
 * Shows comments with their replies in one list. registerItemProvider ties main comments, replies
 * and the "展开" row to view types, and getViewType picks each item's provider by its itemType. The
 * load-more provider gets this adapter so it can splice hidden replies into dataList.
 */
package com.ui.cn.modules.tabinsp.list

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.modules.tabinsp.list.viewholder.CommentLoadMoreView
import com.ui.cn.modules.tabinsp.list.viewholder.CommentMainView
import com.ui.cn.modules.tabinsp.list.viewholder.CommentSubView

class CommentDialogAdapter(val dataList: ArrayList<BaseModel>) : MultipleItemRvAdapter<BaseModel, BaseViewHolder>(dataList) {
    init {
        finishInitialize()
    }
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(CommentMainView())
        mProviderDelegate.registerProvider(CommentSubView())
        mProviderDelegate.registerProvider(CommentLoadMoreView().apply {
            setAdapter(this@CommentDialogAdapter)
        })
    }
    override fun getViewType(t: BaseModel?): Int {
        // A null item falls back to the main-comment layout.
        return t?.itemType ?: CommentModel.TYPE_MAIN;
    }
}
