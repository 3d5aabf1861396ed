/*
 * Shows a user's inspiration works in a two-column grid. It is built like the experiences page but
 * has its own adapter and a different detail screen. InspirationsPresenter loads the list for
 * toUser and type. A "workListRefresh" bus event reloads with a new pair and stores it for later
 * pull-to-refresh. Tapping a tile wraps its WorkProfileModel in an InspWorkModel and opens
 * InspDetailActivity.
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
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailActivity
import com.ui.cn.utils.rxbus.RxBus

class InspirationsFragment(
    needRefresh: Boolean = false,
    toUser: String = "",
    type: String = ""
) : WorkListPageFragment<InspirationsPresenter>(needRefresh, toUser, type) {
    override fun createPresenter() = InspirationsPresenter(this)
    override fun getContentViewId() = R.layout.fragment_works

    /**
     * Assigned in initView; reading it earlier throws.
     */
    lateinit var adapter: ContentRVAdapter

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(context, 2)
        adapter = ContentRVAdapter(this)
        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        // Without needRefresh the page takes no pull gestures at all. Load-more stays off in both
        // cases.
        if (needRefresh) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { mPresenter.loadData(toUser, type) }
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }

        RxBus.getDefault().subscribe(this, "workListRefresh", object : RxBus.Callback<Pair<String, String>?>() {
            override fun onEvent(t: Pair<String, String>?) {
                t?.let {
                    mPresenter.loadData(it.first, it.second)
                    toUser = it.first
                    type = it.second
                }
            }
        })

        adapter.setOnItemClickListener { _, _, i ->
            context?.let {
                adapter.getItem(i)?.let { item ->
                    InspDetailActivity.start(it, InspWorkModel(item))
                }
            }
        }
    }

    override fun initData() {
        mPresenter.loadData(toUser, type)
    }

    class ContentRVAdapter(private val fragment: Fragment) :
        BaseQuickAdapter<WorkProfileModel, BaseViewHolder>(R.layout.item_recycler_fragment_inspirations) {

        override fun convert(helper: BaseViewHolder, item: WorkProfileModel?) {
            // Glide with the fragment ties the load to its lifecycle. A tenth-size thumbnail shows
            // first while the full image loads.
            Glide.with(fragment)
                .load(item?.thumbNail)
                .thumbnail(0.1f)
                .into(helper.getView<ImageView>(R.id.coverIV))

            // hiddenIV gets true only when hide is 1. A null item passes false.
            helper.setGone(R.id.hiddenIV, item?.hide == 1)
        }
    }
}
