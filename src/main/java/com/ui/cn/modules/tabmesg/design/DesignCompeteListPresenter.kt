/*
 * Loads ActionProfileModel pages from getMsgDesignList and puts them into an adapter that the
 * activity displays. refreshData and loadMoreData share the page counter and the adapter. Refresh
 * replaces the list, and load-more appends to it. Each request ends when the activity reaches
 * ON_DESTROY, and each result also ends the refresh or load-more animation of the activity's
 * refreshLayout.
 */
package com.ui.cn.modules.tabmesg.design

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.ActionProfileModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.activity_design_compete.*

class DesignCompeteListPresenter(view: DesignCompeteListActivity) : BasePresenter<DesignCompeteListActivity>(view) {
    // The presenter owns this adapter, and the activity only attaches it to its RecyclerView.
    val mAdapter = DesignCompeteListAdapter()
    // Holds the index of the last requested page, sent as a string. For example, after a refresh
    // and two load-mores it is 2.
    var page: Int = 0

    /**
     * 下拉刷新数据
     */
    fun refreshData() {
        page = 0
        RetrofitClient.getApi().getMsgDesignList(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<ActionProfileModel>?>() {

                    override fun onHandleSuccess(t: List<ActionProfileModel>?) {
                        // A null or empty first page turns off load-more and installs the
                        // empty-message view. setNewData(t) then shows that view.
                        if (t.isNullOrEmpty()) {
                            mView.refreshLayout.setEnableLoadMore(false)
                            mAdapter.emptyView = EmptyView(mView).setContent(EmptyView.TYPE_EMPTY_MESSAGE)
                        } else {
                            mView.refreshLayout.setEnableLoadMore(true)
                        }
                        mAdapter.setNewData(t)
                        mView.refreshLayout.finishRefresh()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        mView.refreshLayout.finishRefresh(false)
                        // Only code "400" swaps the list for a no-network view, which starts a
                        // refresh when tapped. It returns early, so no toast appears. Any other
                        // code just shows the message, or a fallback text when msg is null.
                        when (stateCode) {
                            "400" -> {
                                mAdapter.setNewData(null)
                                mAdapter.emptyView = EmptyView(mView).setContent(EmptyView.TYPE_NO_NET)
                                mAdapter.emptyView?.setOnClickListener { mView.refreshLayout.autoRefresh() }
                                return
                            }
                        }
                        showToast(msg ?: "未知错误")
                    }
                })
    }

    /**
     * 加载更多数据
     */
    fun loadMoreData() {
        // The counter goes up before the request, so the call asks for the page after the last one
        // loaded.
        page++
        RetrofitClient.getApi().getMsgDesignList(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<ActionProfileModel>?>() {

                    override fun onHandleSuccess(t: List<ActionProfileModel>?) {
                        // An empty or null page ends paging, so the footer stops asking for more.
                        if (t.isNullOrEmpty()) {
                            mView.refreshLayout.finishLoadMoreWithNoMoreData()
                            return
                        }
                        mAdapter.addData(t)
                        mView.refreshLayout.finishLoadMore()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // The counter goes back so a retry asks for the same page. For example, if
                        // page 3 fails, page returns to 2 and the next load-more requests 3 again.
                        page--
                        mView.refreshLayout.finishLoadMore(false)
                    }
                })
    }
}
