/*
 * Shows a scrolling list of selected works, with the rows and their data held by the presenter's
 * adapter. createPresenter builds the presenter, initView attaches its adapter and listeners, and
 * initData fills the list through refreshData, which pull-to-refresh also calls. Tapping a row's
 * photo opens that author's person card.
 */
package com.ui.cn.modules.tabmesg.selected

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity

import kotlinx.android.synthetic.main.activity_u_selected.*

import org.jetbrains.anko.startActivity

class USelectedListActivity : BaseActivity<USelectedListPresenter>() {
    override fun createPresenter(): USelectedListPresenter {
        return USelectedListPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    override fun initData() {
        mPresenter.refreshData()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter belongs to the presenter, so mPresenter must already exist when initView
        // runs.
        recyclerView.adapter = mPresenter.mAdapter
        mPresenter.mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_photo -> PersonCardActivity.start(this, mPresenter.mAdapter.data[position].workProfile?.author)
            }
        }
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
            // Refresh and load-more both close their spinners after a fixed 2000 ms, and load-more
            // adds no rows.
            refreshLayout.finishRefresh(2000)
        }
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.finishLoadMore(2000)
        }

        //appBarLayout变化监听设置标题文字
        appBarLayout.initRecyclerTitleAlpha(common_title_text.apply { text="小U妹精选" })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_u_selected
    }
}
