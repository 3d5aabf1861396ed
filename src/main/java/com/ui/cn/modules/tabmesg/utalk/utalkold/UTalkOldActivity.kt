/*
 * Shows a paged list of profile records with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped row. The presenter owns both the adapter and the fetching. This screen only
 * connects the refresh layout's gestures to the presenter's refresh and load-more calls and
 * forwards row taps. The first page arrives through the same refresh listener, started from
 * initData.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkold

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.modules.tabmesg.utalk.utalkdetail.UTalkDetailActivity
import kotlinx.android.synthetic.main.activity_utalk_old.*

class UTalkOldActivity : BaseActivity<UTalkOldPresenter>() {

    override fun createPresenter(): UTalkOldPresenter = UTalkOldPresenter(this)

    override fun getContentViewId(): Int = R.layout.activity_utalk_old

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    override fun initData() {
        // autoRefresh shows the refresh header and fires the refresh listener registered in
        // initRecyclerView, so the first load only happens if that listener is already set.
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter comes from the presenter, so the list data lives there and both the click
        // handlers below and the presenter read the same list.
        recyclerView.adapter = mPresenter.mAdapter
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMoreData()
            }
        })
        mPresenter.mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
            }
        }
        mPresenter.mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // The position indexes the adapter's data list directly.
                val data = mPresenter.mAdapter.data[position]
                // The tapped record itself is handed to the detail screen.
                UTalkDetailActivity.start(this@UTalkOldActivity, data)
            }
        }
        // Sets the title text and fades it in/out with the app bar offset
        appBarLayout.initRecyclerTitleAlpha(common_title_text, "UTalk")

    }

}
