/*
 * Shows the list of recommended works for mType, while the presenter owns the adapter and the
 * paging. Pull-to-refresh and load-more on refreshLayout call the presenter, which fills the
 * adapter. A row tap opens DetailActivity and a portrait tap opens PersonCardActivity. onRefresh,
 * which initData also runs, only starts refreshLayout's refresh, and that refresh loads data
 * through the listener set in initRecyclerView.
 */
package com.ui.cn.modules.tabexpr.recommend

import android.graphics.Color
import android.util.TypedValue

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.view.recyclerview.MsgItemDecoration
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity

import kotlinx.android.synthetic.main.fragment_expr_recommend.*

import org.jetbrains.anko.startActivity

/**
 * mType is sent unchanged as the list type of every request the presenter makes.
 */
class ExprRecommendFragment(var mType: String = "") : BaseFragment<ExprRecommendPresenter>(), OnRefreshListener {
    override fun createPresenter(): ExprRecommendPresenter {
        return ExprRecommendPresenter(this)
    }

    override fun getContentViewId(): Int = R.layout.fragment_expr_recommend

    override fun initView() {
        initRecyclerView()
    }

    override fun initData() {
        onRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mPresenter.mAdapter
        recyclerView.addItemDecoration(MsgItemDecoration(SizeUtils.applyDimension(0.5f, TypedValue.COMPLEX_UNIT_MM).toInt(), SizeUtils.applyDimension(20f, TypedValue.COMPLEX_UNIT_MM).toInt(), 0, Color.parseColor("#EDEFF2")))
        // The tapped row's WorkProfileModel is passed whole to DetailActivity.start.
        mPresenter.mAdapter.setOnItemClickListener { _, _, position ->
            DetailActivity.start(context!!, mPresenter.mAdapter.getItem(position)!!)
        }
        // Only iv_author_head is handled here. Other child clicks do nothing.
        mPresenter.mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_author_head -> {
                    // The author may be null and is passed as it is; activity?.run skips the start
                    // when the fragment has no activity.
                    activity?.run { startActivity<PersonCardActivity>(PersonCardActivity.USER_MODEL to mPresenter.mAdapter.getItem(position)?.author) }
                }
            }
        }
        refreshLayout.setOnRefreshListener { mPresenter.refreshData() }
        refreshLayout.setOnLoadMoreListener { mPresenter.loadMoreData() }
    }

    override fun onRefresh() {
        refreshLayout.autoRefresh()
    }
}
