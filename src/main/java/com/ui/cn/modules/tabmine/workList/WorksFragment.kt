/*
 * Shows works in a two-column grid, where each cell has a cover, a title and a hidden marker, and
 * a tap opens the detail screen. initData loads the list through WorksPresenter with the toUser
 * and type given to the constructor. When needRefresh is true, pull-to-refresh reloads with the
 * same values; load-more is disabled in every case. A "workListRefresh" RxBus event carrying a
 * (toUser, type) pair reloads the list and replaces both stored values, so later refreshes use the
 * new pair.
 */
package com.ui.cn.modules.tabmine.workList

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.R
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.utils.rxbus.RxBus

/**
 * The defaults let the fragment be built with no arguments. In that case refresh is off and both
 * strings are empty.
 */
class WorksFragment(needRefresh: Boolean = false, toUser: String = "", type: String = "") :
    WorkListPageFragment<WorksPresenter>(needRefresh, toUser, type) {

    override fun getContentViewId(): Int {
        return R.layout.fragment_works
    }

    override fun createPresenter(): WorksPresenter {
        return WorksPresenter(this)
    }

    /**
     * Assigned in initView; reading it before that throws.
     */
    lateinit var adapter: ContentRVAdapter

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(context, 2)
        adapter = ContentRVAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Without needRefresh, both refresh and load-more are switched off, so the list changes
        // only through initData or the RxBus event.
        if (needRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                mPresenter.loadData(toUser, type)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }
        RxBus.getDefault().subscribe(this, "workListRefresh", object : RxBus.Callback<Pair<String, String>>() {
            override fun onEvent(t: Pair<String, String>?) {
                // For example, the event ("u1", "collect") loads that list and stores both values
                // for the next pull-to-refresh.
                t?.let {
                    mPresenter.loadData(it.first, it.second)
                    toUser = it.first
                    type = it.second
                }
            }
        })
        // A position with no item returns without opening anything.
        adapter.setOnItemClickListener { _, _, position ->
            context?.let { DetailActivity.start(it, adapter.getItem(position) ?: return@setOnItemClickListener) }
        }
    }

    override fun initData() {
        mPresenter.loadData(toUser, type)
    }

    class ContentRVAdapter(private val fragment: Fragment) :
        BaseQuickAdapter<WorkProfileModel, BaseViewHolder>(R.layout.item_recycler_fragment_works) {

        override fun convert(helper: BaseViewHolder, item: WorkProfileModel?) {
            helper.setText(R.id.titleTV, item?.workName)
            // Glide is bound to the fragment's lifecycle, and thumbnail(0.1f) first shows a copy
            // at one tenth of the full size.
            Glide.with(fragment).load(item?.thumbNail).thumbnail(0.1f).into(helper.getView<ImageView>(R.id.coverIV))
            // hiddenIV is shown only when hide is 1; any other value, or a null item, hides it.
            helper.setGone(R.id.hiddenIV, item?.hide == 1)
        }
    }

}
