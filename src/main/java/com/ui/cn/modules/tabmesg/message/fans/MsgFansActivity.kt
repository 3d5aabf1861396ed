/*
 * Shows the fans screen: it sets up a RecyclerView whose adapter the presenter owns, and connects
 * pull-to-refresh and load-more to the presenter's paging calls. Tapping an avatar opens that
 * user's person card. initData starts a refresh, so the first page comes through the same path as
 * a manual pull.
 */
package com.ui.cn.modules.tabmesg.message.fans

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.common.view.recyclerview.MsgItemDecoration
import com.ui.cn.modules.tabmine.personCard.PersonCardActivity
import kotlinx.android.synthetic.main.activity_msg_fans.*

class MsgFansActivity : BaseActivity<MsgFansPresenter>() {

    override fun createPresenter(): MsgFansPresenter {
        return MsgFansPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_msg_fans
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        initRecyclerView()
    }

    override fun initData() {
        // Starting a refresh fires the refresh listener registered in initRecyclerView, which
        // calls refreshData.
        refreshLayout.autoRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mPresenter.mAdapter
        // Both divider sizes are converted to pixels and truncated by toInt, so a fractional pixel
        // result rounds down.
        val dividerHeight = SizeUtils.applyDimension(0.5f, TypedValue.COMPLEX_UNIT_MM).toInt()
        val dividerMarginStart = SizeUtils.applyDimension(80f, TypedValue.COMPLEX_UNIT_MM).toInt()
        val dividerColor = Color.parseColor("#EDEFF2")
        val margin = MsgItemDecoration(dividerHeight, dividerMarginStart, 0, dividerColor, true)
        recyclerView.addItemDecoration(margin)
        
        // Only child views that the adapter registers with addOnClickListener reach this listener.
        // Position indexes the adapter's current data list.
        mPresenter.mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_avatar -> PersonCardActivity.start(this, mPresenter.mAdapter.data[position])
            }
        }

        refreshLayout.setOnRefreshListener { mPresenter.refreshData() }
        refreshLayout.setOnLoadMoreListener { mPresenter.loadMoreData() }
        // Load-more stays off until a refresh returns a non-empty page, at which point the
        // presenter turns it on.
        refreshLayout.setEnableLoadMore(false)

        // 标题栏渐变
        appBarLayout.initRecyclerTitleAlpha(common_title_text.apply {
            text = "粉丝"
        })
    }
}
