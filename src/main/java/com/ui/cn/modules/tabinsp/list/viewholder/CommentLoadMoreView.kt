/*
 * Shows the "展开 N 条回复" row for folded replies. On tap, it replaces that row in the owning
 * adapter's data with the replies it holds, so setAdapter must run first.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.R
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.CommentMoreModel

class CommentLoadMoreView: BaseItemProvider<CommentMoreModel, BaseViewHolder>() {
    private var adapter: BaseQuickAdapter<BaseModel, BaseViewHolder>? = null

    override fun viewType(): Int {
        return CommentMoreModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_comment_more
    }

    override fun convert(helper: BaseViewHolder?, data: CommentMoreModel?, position: Int) {
        if (data == null) return
        val view = helper?.itemView as? TextView
        view?.text = "展开${data.comments?.size}条回复"
        // The listener is set on every bind, so a recycled row unfolds the model it currently
        // shows.
        view?.setOnClickListener {
            unfoldComment(data)
        }
    }

    fun setAdapter(adapter: BaseQuickAdapter<BaseModel, BaseViewHolder>) {
        this.adapter = adapter
    }

    private fun unfoldComment(data : CommentMoreModel) {
        if (data.comments == null) return
        // Without setAdapter this returns here and nothing unfolds.
        val index = adapter?.data?.indexOf(data) ?: return
        adapter?.data?.addAll(index, data.comments!!)
        // After the insert, the model sits after the replies. For example, with the model at 5 and
        // three replies, the replies fill 5 to 7 and the model is removed from 8.
        adapter?.data?.remove(data)
        // 第一条回复占用原“展开”条目的位置，其余为新插入
        adapter?.notifyItemChanged(index)
        if (data.comments!!.size > 1) {
            adapter?.notifyItemRangeInserted(index + 1, data.comments!!.size - 1)
        }
    }
}
