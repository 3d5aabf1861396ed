/*
 * Binds the author's recent-works strip on a work detail page. The works list goes to
 * RecentWorkView, and the title is hidden when the list is empty. Over-scrolling the strip opens
 * the person card of the first work's author. When works is null nothing is touched, so a recycled
 * row keeps whatever its previous bind set.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ui.cn.R
import com.ui.cn.common.entity.RecentWorkModel
import com.ui.cn.common.view.recentwork.OnSlideOverScrollListener
import com.ui.cn.common.view.recentwork.RecentWorkView
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity

/**
 *  @Desc 新作
 */
class WorkDetailRecentWorkView : BaseItemProvider<RecentWorkModel, BaseViewHolder>() {
    override fun viewType(): Int {
        return RecentWorkModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_detail_recent
    }

    override fun convert(helper: BaseViewHolder?, data: RecentWorkModel?, position: Int) {
        data?.works?.let { works ->
            val titleView = helper?.getView<TextView>(R.id.recentWorkTitle)
            val recentWorkView = helper?.getView<RecentWorkView>(R.id.recentWorkView)
            if (works.isEmpty()) {
                // 隐藏title
                titleView?.visibility = View.GONE
            } else {
                titleView?.visibility = View.VISIBLE
            }
            recentWorkView?.apply {
                setData(works)
                setOnOverScrollListener(object : OnSlideOverScrollListener {
                    override fun onOverScroll() {
                        // The listener captures this bind's works list. With an empty list there
                        // is no author to open, and first() would throw NoSuchElementException.
                        if (works.isEmpty()) {
                            return
                        }
                        // jump to person card
                        works.first().author?.let { user ->
                            PersonCardActivity.start(mContext, user)
                        }
                    }
                })
            }
        }
    }
}
