/*
 * Hosts the dynamic list: the presenter owns the adapter and its data, while this fragment wires
 * the RecyclerView, click handling and the refresh layout. Pull-to-refresh and load-more callbacks
 * forward to the presenter's refreshData and loadMoreData. Both initData and onRefresh start
 * loading through autoRefresh, which goes through the refresh listener instead of calling the
 * presenter directly.
 */
package com.ui.cn.modules.tabmesg.dynamic

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import kotlinx.android.synthetic.main.fragment_main_msg_dynamic.*

class DynamicFragment : BaseFragment<DynamicPresenter>(), OnRefreshListener {
    override fun createPresenter(): DynamicPresenter = DynamicPresenter(this)

    override fun getContentViewId(): Int = R.layout.fragment_main_msg_dynamic

    override fun initView() {
        initRecyclerView()
    }


    override fun initData() {
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mPresenter.mAdapter
        mPresenter.mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (view.id) {
                R.id.img_head -> {
                    // Opens the person card for the first user only; when users is null or empty
                    // nothing happens, even though the header then shows the work's author.
                    if (mPresenter.mAdapter.data[position].users != null && mPresenter.mAdapter.data[position].users!!.isNotEmpty()) {
                        PersonCardActivity.start(activity!!, mPresenter.mAdapter.data[position].users!![0])
                    }
                }
            }
        }
        // Tapping a row opens the work's detail page; rows whose workProfileModel is null ignore
        // the tap.
        mPresenter.mAdapter.setOnItemClickListener { adapter, view, position ->
            mPresenter.mAdapter.data[position].workProfileModel?.let { DetailActivity.start(activity!!, it) }
        }
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
    }


    override fun onRefresh() {
        refreshLayout.autoRefresh()
    }

}
