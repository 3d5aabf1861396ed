/*
 * Loads a paged list of talk profiles from the API into mAdapter and drives the activity's refresh
 * layout indicators. refreshData resets the shared page counter to 0 and replaces the adapter's
 * contents, while loadMoreData advances the counter and appends. Both requests go through
 * RxScheduler.io_main_obs and are auto-disposed at the view's ON_DESTROY, so results reach the
 * adapter only while the activity lives. Each callback ends the matching refresh or load-more
 * animation, passing false on failure.
 */
package com.ui.cn.modules.tabmesg.utalk.utalklist

import android.view.View
import androidx.lifecycle.Lifecycle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class UTalkListPresenter(view: UTalkListActivity) : BasePresenter<UTalkListActivity>(view) {
    val mAdapter = UTalkListAdapter()
    /**
     * Zero-based index of the last page requested, sent to the API as a string; refreshData and
     * loadMoreData both change it.
     */
    var page=0;//0-n
    fun refreshData() {
        page=0;
        RetrofitClient.getApi().getUtalkmsgList(page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // Unchecked cast of the response body; a null list is passed straight to
                    // setNewData.
                    t as List<com.ui.cn.common.entity.UTalkProfileModel>?
                    mAdapter.setNewData(t)
                    mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    // Status "400" is handled as a network failure: the list is cleared and a
                    // no-network empty view is shown; tapping it starts the layout's auto refresh.
                    if (stateCode == "400") {
                        mAdapter.setNewData(null)
                        mAdapter.setEmptyView(
                            EmptyView(mView).setContent(
                                EmptyView.TYPE_NO_NET
                            )
                        )
                        mAdapter.emptyView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                                    .autoRefresh()
                            }
                        })
                    } else {
                        (msg ?: "未知错误").showToast()
                    }
                }
            })
    }

    fun loadMoreData() {
        // The page is advanced before the request, so each call asks for the page after the last
        // one loaded; a failed request sets it back.
        page++;
        // Example: after a refresh page is 0, so this call asks for "1"; if it fails page returns
        // to 0 and the next try asks for "1" again.
        RetrofitClient.getApi().getUtalkmsgList(page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    t as List<com.ui.cn.common.entity.UTalkProfileModel>?
                    if (t.isNullOrEmpty()) {
                        mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter.addData(t)
                        mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    page--;
                    mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                }
            })
    }
}
