/*
 * Fetches pages of the current user's fans or followed accounts and hands each result back to
 * ConcernsActivity. One page counter is shared by both list types. A first-page load sets it to 0,
 * and each load-more raises it before the request and lowers it again if the request fails. Every
 * request is switched by RxScheduler.io_main_obs and bound with AutoDispose to the activity's
 * ON_DESTROY, so it is disposed when the activity is destroyed.
 */
package com.ui.cn.modules.tabmine.fansAndConcerns

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.UserModel
import com.ui.cn.modules.tabmine.fansAndConcerns.ConcernsActivity.Type
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

class ConcernsPresenter(view: ConcernsActivity) : BasePresenter<ConcernsActivity>(view) {
    /**
     * Holds the last page requested, sent to the API as a string, so page 0 goes out as "0". For
     * example, after a first load and two load-mores it is 2. If the second load-more fails, it
     * drops back to 1 and the next load-more asks for "2" again.
     */
    private var page = 0

    /**
     * 加载第一页数据
     */
    fun loadData(type: ConcernsActivity.Type) {
        // Routes by type only. The fans and concern paths differ just in the API call they make.
        when (type) {
            Type.Fans -> loadFansList()
            Type.Concern -> loadConcernList()
        }
    }

    /**
     * 加载更多
     */
    fun loadMore(type: ConcernsActivity.Type) {
        when (type) {
            Type.Fans -> loadMoreFans()
            Type.Concern -> loadMoreConcern()
        }
    }

    private fun loadFansList() {
        // Reset before the request so a refresh always restarts paging, even after several
        // load-mores.
        page = 0
        RetrofitClient.getApi().getMyFansList(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // The body is cast to a nullable list of UserModel. A null body reaches
                        // refreshData's empty branch.
                        @Suppress("UNCHECKED_CAST")
                        mView.refreshData(t as List<UserModel>?)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // The raw state code is passed on because the activity treats "400"
                        // differently from other codes.
                        mView.refreshError(stateCode, msg)
                    }
                })
    }

    private fun loadConcernList() {
      // Same reset and callbacks as loadFansList, but against the concerns endpoint.
      page = 0
        RetrofitClient.getApi().getMyConcernsList(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        mView.refreshData(t as List<UserModel>?)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        mView.refreshError(stateCode, msg)
                    }
                })
    }

    private fun loadMoreFans() {
        // Incremented before the request, so each call asks for the page after the last one
        // loaded.
        page++
        RetrofitClient.getApi().getMyFansList(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        mView.setMoreData(t as List<UserModel>?)
                    }

                    // Load-more errors only close the footer and show a toast, leaving the loaded
                    // rows in place. The page is taken back, so the next load-more asks for it again.
                    override fun onHandleError(stateCode: String, msg: String?) {
                        page--
                        mView.loadMoreError(stateCode, msg)
                    }
                })
    }

    private fun loadMoreConcern() {
        page++
        RetrofitClient.getApi().getMyConcernsList(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    // The results are appended by setMoreData rather than replacing the rows
                    // already shown.
                    override fun onHandleSuccess(t: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        mView.setMoreData(t as List<UserModel>?)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        page--
                        mView.loadMoreError(stateCode, msg)
                    }
                })
    }


}
