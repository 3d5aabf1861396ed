/*
 * Loads comment messages page by page into the adapter the activity shows, and drives the
 * activity's refresh layout from each result. refreshData resets the page counter and replaces the
 * list, while loadMoreData advances the counter and appends to it. Both requests run on the
 * io-to-main scheduler pair and are disposed at the activity's ON_DESTROY event.
 */
package com.ui.cn.modules.tabmesg.message.comment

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
import kotlinx.android.synthetic.main.activity_msg_comment.*

class MsgCommentPresenter(
        view: MsgCommentActivity
) : BasePresenter<MsgCommentActivity>(view) {

    // Zero-based page index, sent to the server as a string; refresh resets it and load-more moves
    // it forward.
    var page = 0
    val mAdapter = DynamicAdapter()

    fun refreshData() {
        page = 0
        RetrofitClient.getApi().getMessageSys("comment", page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                        mView,
                                        Lifecycle.Event.ON_DESTROY
                                )
                        )
                )
                .subscribe(object : BaseObserver<List<DynamicModel>>() {
                    override fun onHandleSuccess(t: List<DynamicModel>?) {
                        // A null or empty first page turns paging off and shows the empty-message
                        // view. setNewData still runs with t, which clears the old rows.
                        if (t.isNullOrEmpty()) {
                            mView.refreshLayout.setEnableLoadMore(false)
                            mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_EMPTY_MESSAGE))
                        } else {
                            mView.refreshLayout.setEnableLoadMore(true)
                        }
                        mAdapter.setNewData(t)
                        // The 500 delays the end of the refresh animation.
                        mView.refreshLayout.finishRefresh(500)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        mView.refreshLayout.finishRefresh(false)
                        // A "400" state code is treated as a network failure: the rows are cleared
                        // and the no-network view becomes a retry button that restarts the
                        // refresh. Other codes only show the message, or a fixed fallback text
                        // when there is none.
                        if (stateCode == "400") {
                            mAdapter.setNewData(null)
                            mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_NO_NET))
                            mAdapter.emptyView?.setOnClickListener { mView.refreshLayout.autoRefresh() }
                        } else {
                            (msg ?: "未知错误").showToast()
                        }


                    }

                })
    }

    fun loadMoreData() {
        // Incremented before the request so that it names the page being fetched; for example, 0
        // becomes 1 on the first load-more.
        page++
        RetrofitClient.getApi().getMessageSys("comment", page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                        mView,
                                        Lifecycle.Event.ON_DESTROY
                                )
                        )
                )
                .subscribe(object : BaseObserver<List<DynamicModel>>() {
                    override fun onHandleSuccess(t: List<DynamicModel>?) {

                        // An empty page marks the list as having no more data, and the existing
                        // rows stay.
                        if (t.isNullOrEmpty()) {
                            mView.refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mAdapter.addData(t)
                            mView.refreshLayout.finishLoadMore()
                        }
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // Rolls the counter back so that a retry asks for the same page. Starting
                        // from 0, a failed load-more goes to 1 and back to 0, and the next attempt
                        // requests 1 again.
                        page--
                        mView.refreshLayout.finishLoadMore(false)
                    }

                })
    }


}
