/*
 * Shows the list of like messages. It puts the presenter's adapter into a RecyclerView inside a
 * pull-to-refresh layout and hands refresh and load-more gestures to the presenter, which fetches
 * pages and fills the adapter. Tapping an avatar opens the first listed user's card, and tapping a
 * row opens its work's detail page.
 */
package com.ui.cn.modules.tabmesg.message.like

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import kotlinx.android.synthetic.main.activity_msg_like.*

/**
 * 消息页面-赞
 */
class MsgLikeActivity : BaseActivity<MsgLikePresenter>() {
    override fun createPresenter(): MsgLikePresenter {
        return MsgLikePresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        initRecyclerView()

    }

    override fun initData() {
        // This fires the refresh listener set in initRecyclerView, so the first page loads through
        // refreshData.
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mPresenter.mAdapter
        mPresenter.mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.img_head) {
                // Rows with no users have no card to open, so the tap is ignored.
                if (!mPresenter.mAdapter.data[position].users.isNullOrEmpty()) {
                    PersonCardActivity.start(this, mPresenter.mAdapter.data[position].users!![0])
                }
            }
        }
        mPresenter.mAdapter.setOnItemClickListener { _, view, position ->
            DetailActivity.start(this, mPresenter.mAdapter.data[position].workProfileModel!!)
        }
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }

        // Load-more stays off until a refresh returns at least one item, and then the presenter
        // turns it on.
        refreshLayout.setEnableLoadMore(false)

        appBarLayout.initRecyclerTitleAlpha(common_title_text.apply { text = "赞" })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_msg_like
    }


}
