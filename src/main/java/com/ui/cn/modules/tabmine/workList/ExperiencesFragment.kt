/*
 * Shows a user's experience works in a two-column grid whose data comes from ExperiencesPresenter,
 * which fills the adapter set up here. initView wires the list, the pull-to-refresh switch and a
 * bus listener, and initData starts the first load with toUser and type. A "workListRefresh" event
 * reloads with a new pair and keeps it, so later pulls use the same filter.
 */
package com.ui.cn.modules.tabmine.workList

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.R
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.utils.rxbus.RxBus

class ExperiencesFragment(
    needRefresh: Boolean = false,
    toUser: String = "",
    type: String = ""
) : WorkListPageFragment<ExperiencesPresenter>(needRefresh, toUser, type) {
    override fun createPresenter() = ExperiencesPresenter(this)
    override fun getContentViewId() = R.layout.fragment_works

    /**
     * Lateinit: the presenter writes results into it, so it must be assigned before any load
     * finishes.
     */
    lateinit var adapter: WorksFragment.ContentRVAdapter

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(context, 2)
        adapter = WorksFragment.ContentRVAdapter(this)
        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        if (needRefresh) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { mPresenter.loadData(toUser, type) }
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }

        // The new pair is stored after the load starts, so a later pull-to-refresh asks for the
        // same user and type. A null event does nothing.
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
                    DetailActivity.start(it, item)
                }
            }
        }
    }

    override fun initData() {
        mPresenter.loadData(toUser, type)
    }
}
