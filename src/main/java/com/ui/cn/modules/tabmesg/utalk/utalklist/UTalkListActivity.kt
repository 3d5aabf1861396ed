/*
 * Lists UTalk entries in a pull-to-refresh list. The data and paging live in the presenter's
 * mAdapter, and this activity only wires views to it. Refresh calls refreshData, load-more calls
 * loadMoreData, and tapping a row opens the detail screen for that entry.
 */
package com.ui.cn.modules.tabmesg.utalk.utalklist

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.common.scheme.ActivityJumpHelper
import com.ui.cn.modules.tabmesg.utalk.utalkdetail.UTalkDetailActivity
import com.ui.cn.common.view.recyclerview.MsgItemDecoration
import kotlinx.android.synthetic.main.activity_utalk_list.*

class UTalkListActivity : BaseActivity<UTalkListPresenter>() {

    override fun createPresenter() = UTalkListPresenter(this)

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    override fun initData() {
        // The refresh listener set in initRecyclerView must already be in place, so this first
        // refresh reaches refreshData.
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The list shows the presenter's adapter instance, so data the presenter puts in mAdapter
        // appears here.
        recyclerView.adapter = mPresenter.mAdapter
        // The sizes are given in millimetres and converted to whole pixels: 0.5 mm and 80 mm, with
        // 0 and the colour #EDEFF2 passed as they are.
        recyclerView.addItemDecoration(
                MsgItemDecoration(
                        SizeUtils.applyDimension(0.5f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                        SizeUtils.applyDimension(80f, TypedValue.COMPLEX_UNIT_MM).toInt(),
                        0,
                        Color.parseColor("#EDEFF2")
                )
        )
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        // position indexes mAdapter.data, the same list the rows are built from.
        mPresenter.mAdapter.setOnItemClickListener { adapter, view, position ->
            UTalkDetailActivity.start(this, mPresenter.mAdapter.data[position])
        }

        // The title text is set to "UTalk" before the view is passed on, and the returned listener
        // then follows the app bar's scroll offset.
        appBarLayout.addOnOffsetChangedListener(initRecyclerTitleAlpha(common_title_text.also { it.text = "UTalk" }))
    }

    override fun getContentViewId() = R.layout.activity_utalk_list
}
