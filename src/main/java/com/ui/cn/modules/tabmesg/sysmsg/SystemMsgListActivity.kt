/*
 * Shows the system notice list. The activity owns the adapter, while the presenter's loadData
 * fetches notices and writes them through mView straight into mAdapter, the loading animation and
 * refreshLayout. initData triggers the first load, and pull-to-refresh repeats it.
 */
package com.ui.cn.modules.tabmesg.sysmsg

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.common.view.recyclerview.MsgItemDecoration

import kotlinx.android.synthetic.main.activity_system_msg.*

class SystemMsgListActivity : BaseActivity<SystemMsgListPresenter>() {
    val mAdapter = SystemMsgListAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
    }

    override fun initData() {
        mPresenter.loadData()
    }

    override fun createPresenter(): SystemMsgListPresenter {
        return SystemMsgListPresenter(this)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // The divider sizes are given in millimetres, converted to pixels by SizeUtils and
        // truncated by toInt.
        recyclerView.addItemDecoration(MsgItemDecoration(SizeUtils.applyDimension(0.5f, TypedValue.COMPLEX_UNIT_MM).toInt(), SizeUtils.applyDimension(80f, TypedValue.COMPLEX_UNIT_MM).toInt(), 0, Color.parseColor("#EDEFF2")))
        //配置SmartRefreshLayout
        refreshLayout.setOnRefreshListener {
            // The presenter's callbacks close the refresh spinner, not this listener.
            mPresenter.loadData()
        }
        refreshLayout.setEnableLoadMore(false)
        //appBarLayout变化监听设置标题文字
        appBarLayout.initRecyclerTitleAlpha(common_title_text.apply { text="系统通知" })
    }

    override fun getContentViewId(): Int {
    return R.layout.activity_system_msg
    }
}
