/*
 * Shows the list of collected-message entries: the activity sets up the screen and hands the list,
 * its clicks and its pull-to-refresh and load-more gestures to MsgCollectPresenter, which owns the
 * adapter and fetches the pages. The autoRefresh call in initData goes through the refresh
 * listener registered in initRecyclerView, so loading starts there. Load-more starts disabled, and
 * the presenter turns it on once a refresh returns rows.
 */
package com.ui.cn.modules.tabmesg.message.collect

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import kotlinx.android.synthetic.main.activity_msg_collect.*

class MsgCollectActivity : BaseActivity<MsgCollectPresenter>() {

    override fun getContentViewId(): Int {
        return R.layout.activity_msg_collect
    }

    override fun createPresenter() = MsgCollectPresenter(this)

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        initRecyclerView()
    }

    override fun initData() {
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter belongs to the presenter, which fills it; the activity only reads its data
        // when a row is tapped.
        recyclerView.adapter = mPresenter.mAdapter
        mPresenter.mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_head -> {
                    //点击头像
                    if (!mPresenter.mAdapter.data[position].users.isNullOrEmpty()) {
                        PersonCardActivity.start(
                            this@MsgCollectActivity,
                            mPresenter.mAdapter.data[position].users!![0]
                        )
                    }
                }
            }

        }
        // A tap elsewhere on a row opens the detail page for that row's workProfileModel.
        mPresenter.mAdapter.setOnItemClickListener { adapter, view, position ->
            DetailActivity.start(
                this@MsgCollectActivity,
                mPresenter.mAdapter.data[position].workProfileModel!!
            )

        }

        refreshLayout.setOnRefreshListener { mPresenter.refreshData() }
        refreshLayout.setOnLoadMoreListener { mPresenter.loadMoreData() }
        // Load-more stays off until a refresh returns a non-empty page.
        refreshLayout.setEnableLoadMore(false)

        // The title text is set on the view before the view is passed to initRecyclerTitleAlpha.
        appBarLayout.initRecyclerTitleAlpha(common_title_text.apply {
            text = "收藏"
        })
    }

}
