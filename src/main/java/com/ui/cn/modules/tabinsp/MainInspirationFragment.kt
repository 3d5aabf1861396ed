/*
 * Shows the inspiration feed as a two-column staggered grid inside a SmartRefreshLayout and hands
 * loading to MainInspirationPresenter. initView connects the RecyclerView to the presenter's
 * adapter and registers the fragment with InspDataManager.g() for position syncs. Only then does
 * it call mPresenter.onCreate, which needs the refresh layout to attach its listeners. initData
 * and onRefresh both go through the presenter's refreshData, which starts the layout's auto
 * refresh instead of requesting data directly.
 */
package com.ui.cn.modules.tabinsp

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabinsp.data.IPositionSyncListener
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment.InspDetailViewModel
import com.ui.cn.modules.tabinsp.list.InspItemDecoration

import kotlinx.android.synthetic.main.fragment_inspiration_layout.*

import notchtools.geek.com.notchtools.helper.DensityUtil
import notchtools.geek.com.notchtools.helper.NotchStatusBarUtils

class MainInspirationFragment : BaseFragment<MainInspirationPresenter>(), OnRefreshListener, IPositionSyncListener {

    override fun getContentViewId(): Int = R.layout.fragment_inspiration_layout

    override fun createPresenter(): MainInspirationPresenter {
        return MainInspirationPresenter(this)
    }

    override fun initView() {
        // The ViewModel is scoped to this fragment and stored on InspDataManager.g(), so code
        // holding that object can reach it.
        val viewModel = ViewModelProviders.of(this).get(InspDetailViewModel::class.java)
        InspDataManager.g().detailViewModel = viewModel

        inspRecycleView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        inspRecycleView.adapter = mPresenter.adapter
        inspRecycleView.addItemDecoration(InspItemDecoration())
        // onPositionSync is called through this registration to scroll to the manager's saved
        // position.
        InspDataManager.g().registerPositionSyncListener(this)
        // Runs after the adapter is attached, because the presenter's onCreate sets up the empty
        // view and the refresh listeners.
        mPresenter.onCreate()
        //适配刘海屏
        rootView.setPadding(0, Math.max(DensityUtil.dp2px(30f), NotchStatusBarUtils.getStatusBarHeight(context)), 0, 0)
    }

    override fun initData() {
        mPresenter.refreshData()
    }

    /**
     * This is nullable because the synthetic view lookup yields null when the fragment has no
     * view, so the presenter calls it with safe calls.
     */
    fun getRefreshLayout(): SmartRefreshLayout? {
        return inspRefreshLayout
    }

    override fun onDestroy() {
        mPresenter.onDestroy()
        super.onDestroy()
    }

    override fun onPositionSync() {
        // The safe call skips scrolling if the view is gone, and the scroll is animated rather
        // than a jump.
        inspRecycleView?.smoothScrollToPosition(InspDataManager.g().getSavedPosition())
    }

    override fun onRefresh() {
        mPresenter.refreshData()
        // This jumps to the top at once, while the refresh it starts finishes later.
        inspRecycleView.scrollToPosition(0)
    }

}
