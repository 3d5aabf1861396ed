/*
 * Loads pages of "collect" messages through getMessageSys into a DynamicAdapter, and drives the
 * activity's refresh layout from the results. refreshData resets page to 0 and replaces the rows.
 * loadMoreData moves page forward before its request and appends the rows it gets. Both requests
 * deliver on the main thread and are disposed at the activity's ON_DESTROY. Example: a refresh
 * loads page 0, two load-mores request pages 1 and 2, and a failed third request moves page back
 * to 2, so the next attempt asks for page 3 again.
 */
package com.ui.cn.modules.tabmesg.message.collect

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.EmptyView
import com.ui.cn.modules.tabmesg.dynamic.DynamicAdapter
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.modules.tabmesg.dynamic.DynamicModel
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.activity_msg_collect.*

class MsgCollectPresenter(view: MsgCollectActivity) : BasePresenter<MsgCollectActivity>(view) {

    val mAdapter = DynamicAdapter()

    // Index of the last page requested; it is sent to the API as a string.
    var page = 0

    fun refreshData() {
        page = 0
        RetrofitClient.getApi().getMessageSys("collect", page.toString()
        ).compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider
                    .from(mView, Lifecycle.Event.ON_DESTROY)

            )).subscribe(object : BaseObserver<Any>() {
            override fun onHandleSuccess(t: Any?) {
                // The untyped response is cast to a list; a null body stays null.
                val data = (t as List<DynamicModel>?)
                // A null or empty first page disables load-more and shows the empty-message view.
                if (data.isNullOrEmpty()) {
                    mView.refreshLayout.setEnableLoadMore(false)
                    mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_EMPTY_MESSAGE))
                } else {
                    mView.refreshLayout.setEnableLoadMore(true)
                }
                // Passing a null or empty list clears the old rows, so the empty view can show.
                mAdapter.setNewData(data)

                // Closes the refresh header after a 500 ms delay.
                mView.refreshLayout.finishRefresh(500)
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                // The refresh is always closed as failed, before the error code is checked.
                mView.refreshLayout.finishRefresh(false)
                // For codes other than "400" the current rows stay in place and only a toast
                // appears, using the fallback text when msg is null.
                when (stateCode) {
                    "400" -> {
                        // On "400" the list is cleared and TYPE_NO_NET is shown. Tapping it runs
                        // autoRefresh again.
                        mAdapter.setNewData(null)
                        mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_NO_NET))
                        mAdapter.emptyView?.setOnClickListener {
                            mView.refreshLayout.autoRefresh()
                        }
                    }
                    else -> showToast(msg ?: "未知错误")
                }
            }
        })
    }

    fun loadMoreData() {
        // Incremented before the request, so after a refresh (page 0) the first load-more asks for
        // "1".
        page++
        RetrofitClient.getApi().getMessageSys("collect",
            page.toString()
        ).compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider
                    .from(mView, Lifecycle.Event.ON_DESTROY)
            )
        ).subscribe(object : BaseObserver<Any>() {
            override fun onHandleSuccess(t: Any?) {
                val data = (t as List<DynamicModel>?)
                // An empty or null page marks the layout as having no more data.
                if (!data.isNullOrEmpty()) {
                    mAdapter.addData(data)
                    mView.refreshLayout.finishLoadMore()
                } else mView.refreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                // Rolls the counter back so the next load-more asks for the same page again.
                page--
                mView.refreshLayout.finishLoadMore(false)
            }
        })
    }

}
