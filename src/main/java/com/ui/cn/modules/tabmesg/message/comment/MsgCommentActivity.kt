/*
 * Shows the comment message list: the activity owns the layout and its listeners, while the
 * presenter owns the adapter, the page counter and the network calls. Opening the screen calls
 * autoRefresh, which fires the refresh listener and starts the presenter's first-page load.
 * Pull-up paging stays off until that load returns rows. Tapping a row opens its detail page, and
 * tapping the avatar opens the first listed user's card.
 */
package com.ui.cn.modules.tabmesg.message.comment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import kotlinx.android.synthetic.main.activity_msg_comment.*

class MsgCommentActivity : BaseActivity<MsgCommentPresenter>() {


    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        initRecyclerView()
    }

    // Runs after initView, so the refresh listener set there is already in place when autoRefresh
    // fires it.
    override fun initData() {
        refreshLayout.autoRefresh()
    }

    override fun createPresenter(): MsgCommentPresenter {
        return MsgCommentPresenter(
            this
        )
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_msg_comment
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mPresenter.mAdapter

        //avatar click: open the first user's card
        mPresenter.mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img_head -> {
                    // Rows with a null or empty users list ignore the avatar tap.
                    if(!mPresenter.mAdapter.data[position].users.isNullOrEmpty()){
                        PersonCardActivity.start(this,mPresenter.mAdapter.data[position].users!![0])
                    }

                }
            }
        }

        //item Click
        mPresenter.mAdapter.setOnItemClickListener { adapter, view, position ->
            DetailActivity.start(this,mPresenter.mAdapter.data[position].workProfileModel!!)
        }

        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        // Kept off until refreshData gets a non-empty first page, so an empty list never offers
        // paging.
        refreshLayout.setEnableLoadMore(false)

        val title = findViewById<TextView>(R.id.common_title_text)
        title.text = "评论"
        appBarLayout.initRecyclerTitleAlpha(
                title
        )
    }
}
