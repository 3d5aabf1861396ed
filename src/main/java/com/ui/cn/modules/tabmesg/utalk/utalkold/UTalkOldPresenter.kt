/*
 * Fetches pages of profile records from the API and feeds them into the shared adapter, tracking
 * the current page number. refreshData resets to page 0 and replaces the list, while loadMoreData
 * advances the page and appends to it. Each request is bound to the activity's lifecycle until
 * ON_DESTROY. Every success or error path ends the refresh layout's refresh or load-more state.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkold

import androidx.lifecycle.Lifecycle

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.UTalkProfileModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

class UTalkOldPresenter(view: UTalkOldActivity) : BasePresenter<UTalkOldActivity>(view) {

    val mAdapter = UTalkOldAdapter()

    /**
     * Index of the last requested page, sent as a string. After a refresh and two load-mores it is
     * 2, and a failed third load-more moves it to 3 and back to 2.
     */
    var page = 0

    fun refreshData() {
        page = 0
        // AutoDispose disposes the subscription at the activity's ON_DESTROY, so these callbacks
        // stop once the screen is destroyed.
        RetrofitClient.getApi().getUtalkReview(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // The response comes in as Any and is cast to a list, and setNewData
                        // replaces every existing row with this first page.
                        val data : MutableList<UTalkProfileModel>? = t as MutableList<UTalkProfileModel>?
                        mAdapter.setNewData(data)
                        mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // Passing false marks the refresh as failed. The current rows stay and
                        // page remains 0.
                        mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    }
                })
    }


    fun loadMoreData() {
        page++
        RetrofitClient.getApi().getUtalkReview(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        val data = t as MutableList<UTalkProfileModel>?
                        if (data.isNullOrEmpty()) {
                            mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            mAdapter.addData(data)
                            mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // Undoes the increment so the next load-more asks for the same page again.
                        page--
                        mView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    }
                })
    }

}
