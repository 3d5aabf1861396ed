/*
 * Loads the like messages page by page and keeps them in the adapter the activity shows.
 * refreshData goes back to page 0 and replaces the list, and loadMoreData asks for the next page
 * and appends it. Both share the page counter and drive the activity's refresh layout. Requests
 * are disposed at the activity's ON_DESTROY, so their callbacks stop once the view is gone.
 */
package com.ui.cn.modules.tabmesg.message.like

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.EmptyView
import com.ui.cn.modules.tabmesg.dynamic.DynamicAdapter
import com.ui.cn.modules.tabmesg.dynamic.DynamicModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.activity_msg_like.*

/**
 * 消息页面-赞
 */
class MsgLikePresenter(view: MsgLikeActivity) : BasePresenter<MsgLikeActivity>(view) {
    // This is the index of the last page requested, sent as a string. A refresh sets it to 0, and
    // each load-more raises it by one before its request.
    var page = 0
    val mAdapter = DynamicAdapter()

    fun refreshData() {
        page = 0
        RetrofitClient.getApi()
                .getMessageSys("like", page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)
                ))
                .subscribe(object : BaseObserver<List<DynamicModel>>() {
                    override fun onHandleSuccess(t: List<DynamicModel>?) {
                        //下拉刷新无数据
                        if (t.isNullOrEmpty()) {
                            // An empty or null first page turns load-more off and shows the
                            // empty-message view. setNewData still runs afterwards and replaces
                            // the old rows.
                            mView.refreshLayout.setEnableLoadMore(false)
                            mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_EMPTY_MESSAGE))
                        } else {
                            mView.refreshLayout.setEnableLoadMore(true)
                        }
                        mAdapter.setNewData(t)
                        mView.refreshLayout.finishRefresh(500)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // 下拉刷新 数据请求失败
                        mView.refreshLayout.finishRefresh(false)
                        // State code 400 is handled as no network: the list is cleared and a
                        // no-network view appears that starts a refresh when tapped. Other
                        // failures only show a toast, with fallback text when msg is null.
                        if ("400" == stateCode) {
                            mAdapter.setNewData(null)
                            mAdapter.emptyView = EmptyView(mView).setContent(EmptyView.TYPE_NO_NET)
                            mAdapter.emptyView?.setOnClickListener {
                                mView.refreshLayout.autoRefresh()
                            }
                        } else {
                            showToast(msg ?: "未知错误")
                        }
                    }
                })
    }

    fun loadMoreData() {
        page++
        RetrofitClient.getApi()
                .getMessageSys("like", page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)
                ))
                .subscribe(object : BaseObserver<List<DynamicModel>>() {
                    override fun onHandleSuccess(t: List<DynamicModel>?) {
                        // 加载完毕，没有数据
                        if (t.isNullOrEmpty()) {
                            // An empty page ends the list, so load-more stops. page keeps that
                            // empty page's index until the next refresh resets it.
                            mView.refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mAdapter.addData(t)
                            mView.refreshLayout.finishLoadMore()
                        }
                    }

                    // The counter is rolled back so a retry asks for the same page. For example,
                    // page is 0, load-more requests 1 and fails, page goes back to 0, and the
                    // retry requests 1 again.
                    override fun onHandleError(stateCode: String, msg: String?) {
                        // 加载更多的时候出错
                        page--
                        mView.refreshLayout.finishLoadMore(false)
                    }
                })
    }
}
