/*
 * Shows a refreshable, paged list of design competition entries, and opening an entry leads to its
 * detail page. initRecyclerView attaches the presenter's adapter to the list, adds a divider, and
 * hands refresh and load-more gestures to the presenter. initData starts the first load through
 * autoRefresh, so the refresh listener set in initView must already be in place.
 */
package com.ui.cn.modules.tabmesg.design

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.common.scheme.ActivityJumpHelper
import com.ui.cn.common.view.recyclerview.MsgItemDecoration

import kotlinx.android.synthetic.main.activity_design_compete.*

class DesignCompeteListActivity : BaseActivity<DesignCompeteListPresenter>() {

    override fun createPresenter(): DesignCompeteListPresenter = DesignCompeteListPresenter(this)

    override fun getContentViewId(): Int = R.layout.activity_design_compete

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    override fun initData() {
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mPresenter.mAdapter
        // A tap looks up the tapped row's model in the adapter's data. A null actionUrl is passed
        // on as an empty string.
        mPresenter.mAdapter.setOnItemClickListener { _, _, position ->
            ActivityJumpHelper.instance.jumpUTalkDetail(this, mPresenter.mAdapter.data[position].actionUrl ?: "")
        }
        //item分割线
        recyclerView.addItemDecoration(MsgItemDecoration(
                SizeUtils.applyDimension(0.5f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                SizeUtils.applyDimension(80f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                0,
                Color.parseColor("#EDEFF2")))

        // A refresh resets paging to page 0, while load-more asks for the next page.
        refreshLayout.setOnRefreshListener { mPresenter.refreshData() }
        refreshLayout.setOnLoadMoreListener { mPresenter.loadMoreData() }
        appBarLayout.initRecyclerTitleAlpha(common_title_text, "设计大赛")
    }
}
