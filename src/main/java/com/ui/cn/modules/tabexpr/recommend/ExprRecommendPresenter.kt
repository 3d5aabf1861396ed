/*
 * Loads the experience list for the fragment's mType page by page and feeds it to the adapter the
 * fragment displays. refreshData starts again at page 0 and replaces every row, while loadMoreData
 * moves to the next page and appends. Both methods share the page counter. Each request runs
 * through RxScheduler.io_main_obs and is disposed when the fragment's view lifecycle reaches
 * ON_DESTROY. Results update refreshLayout through mView.
 */
package com.ui.cn.modules.tabexpr.recommend

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.fragment_expr_recommend.*

class ExprRecommendPresenter(view: ExprRecommendFragment) : BasePresenter<ExprRecommendFragment>(view) {
    // The one adapter the fragment attaches to its RecyclerView.
    val mAdapter = ExprRecommendAdapter()
    // Page index of the last request, sent as a string: a refresh asks for 0, and two load-mores
    // then ask for 1 and 2.
    var page = 0

    fun refreshData() {
        page = 0
        RetrofitClient.getApi().getExperienceList(mView.mType, page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<WorkProfileModel>>() {
                override fun onHandleSuccess(data: List<WorkProfileModel>?) {
                    mView?.run {
                        // Replaces all rows, so rows from earlier pages are dropped.
                        mAdapter.setNewData(data)
                        refreshLayout.finishRefresh()
                    }
                }

                // page is already 0, so a failed refresh needs no rollback.
                override fun onHandleError(stateCode: String, msg: String?) {
                    mView?.run {
                        refreshLayout.finishRefresh(false)
                        // "400" empties the list instead of showing a toast
                        if (stateCode == "400")
                            mAdapter.setNewData(null)
                        else
                            (msg ?: "未知错误").showToast()
                    }
                }
            })
    }

    fun loadMoreData() {
        // Incremented before the request, so the request asks for the new page.
        page++
        RetrofitClient.getApi().getExperienceList(mView.mType, page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<WorkProfileModel>>() {
                override fun onHandleSuccess(data: List<WorkProfileModel>?) {
                    // An empty or null page ends paging but leaves page advanced; only a later
                    // refresh resets it.
                    if (data.isNullOrEmpty())
                        mView?.run { refreshLayout.finishLoadMoreWithNoMoreData() }
                    else {
                        mView?.run {
                            mAdapter.addData(data)
                            refreshLayout.finishLoadMore()
                        }
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A failed load-more stops the footer and takes the page back, so the next
                    // load-more asks for it again. The loaded rows are kept.
                    page--
                    mView?.run { refreshLayout.finishLoadMore(false) }
                }
            })
    }
}
