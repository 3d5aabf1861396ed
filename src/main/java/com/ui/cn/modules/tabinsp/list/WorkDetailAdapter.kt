/*
 * Builds the work detail page from one flat list of BaseModel rows. The rows run from the title,
 * rich text and images, labels and recent works to the comment block, which holds an empty
 * placeholder, comments, replies and the reveal row. Each row's itemType selects its provider.
 * convert adds a child click on the like count, and collectImage gathers the page's images into
 * imageList.
 */
package com.ui.cn.modules.tabinsp.list

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.ui.cn.R
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.WorkImageModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.modules.tabinsp.list.viewholder.CommentLoadMoreView
import com.ui.cn.modules.tabinsp.list.viewholder.CommentMainView
import com.ui.cn.modules.tabinsp.list.viewholder.CommentSubView
import com.ui.cn.modules.tabinsp.list.viewholder.CommentTitleView
import com.ui.cn.modules.tabinsp.list.viewholder.WorkDetailEmptyCommentView
import com.ui.cn.modules.tabinsp.list.viewholder.WorkDetailLabelView
import com.ui.cn.modules.tabinsp.list.viewholder.WorkDetailRecentWorkView
import com.ui.cn.modules.tabinsp.list.viewholder.WorkDetailTitleView
import com.ui.cn.modules.tabinsp.list.viewholder.WorkRichImageView
import com.ui.cn.modules.tabinsp.list.viewholder.WorkRichTextView

class WorkDetailAdapter(val dataList: ArrayList<BaseModel>) : MultipleItemRvAdapter<BaseModel, BaseViewHolder>(dataList) {
    init {
        // This runs before imageList below is initialised, because Kotlin runs init blocks and
        // property initialisers in declaration order, so registerItemProvider must not touch
        // imageList.
        finishInitialize()
    }
    var imageList = ArrayList<WorkImageModel>()
    override fun registerItemProvider() {
        // 作品详情
        mProviderDelegate.registerProvider(WorkDetailTitleView())
        // 作品内容
        mProviderDelegate.registerProvider(WorkRichTextView())
        mProviderDelegate.registerProvider(WorkRichImageView())
        // 标签
        mProviderDelegate.registerProvider(WorkDetailLabelView())
        // 近期作品
        mProviderDelegate.registerProvider(WorkDetailRecentWorkView())
        // 评论
        mProviderDelegate.registerProvider(CommentTitleView())
        mProviderDelegate.registerProvider(WorkDetailEmptyCommentView())
        mProviderDelegate.registerProvider(CommentMainView())
        mProviderDelegate.registerProvider(CommentSubView())
        mProviderDelegate.registerProvider(CommentLoadMoreView().apply {
            setAdapter(this@WorkDetailAdapter)
        })
    }

    override fun getViewType(t: BaseModel?): Int {
        return t?.itemType ?: WorkProfileModel.TYPE
    }

    override fun convert(helper: BaseViewHolder?, item: BaseModel?) {
        super.convert(helper, item)
        // After the provider has bound the row, this registers likeNumTV so taps on it are
        // reported through the adapter's child click listener.
        helper?.addOnClickListener(R.id.likeNumTV)
    }

    fun collectImage() {
        // Appends every WorkImageModel now in dataList, in list order. imageList is not cleared,
        // so a second call adds the same images again.
        imageList.addAll(dataList.filterIsInstance<WorkImageModel>())
    }
}
