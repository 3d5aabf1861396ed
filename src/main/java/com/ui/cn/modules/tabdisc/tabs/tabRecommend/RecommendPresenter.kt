/*
 * Fetches pages of the home page list for the current MainDiscoveryFragment.label and writes the
 * results straight into RecommendFragment's views. loadData replaces the list with page 0, and
 * loadMore appends the next page. Each request is bound with AutoDispose to the fragment's view
 * lifecycle and disposed at ON_DESTROY, so callbacks stop once the view is gone. Because the
 * callbacks use requireView, these methods are only meant to be called while the fragment has a
 * view.
 */
package com.ui.cn.modules.tabdisc.tabs.tabRecommend

import android.view.View
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.modules.tabdisc.MainDiscoveryFragment
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.fragment_recommend.view.*

class RecommendPresenter constructor(view: RecommendFragment) :
    BasePresenter<RecommendFragment>(view) {

    // RecommendFragment hands this list to the adapter; this class never changes it directly and
    // works only through adapter calls.
    var data: ArrayList<BaseModel> = arrayListOf()
    // Pages are zero-based. loadData resets the page to 0 and loadMore bumps it before sending, so
    // the first load-more requests page 1; a failed load-more takes it back.
    var page = 0

    fun loadData() {
        page = 0
        val observable =
            RetrofitClient.getApi().getHomePageList(MainDiscoveryFragment.label, page.toString())
        observable.compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    mView.viewLifecycleOwner,
                    Lifecycle.Event.ON_DESTROY
                )
            )
        ).subscribe(object : BaseObserver<Any>() {
            override fun onHandleSuccess(t: Any?) {
                // This is an unchecked cast. A null or empty result is treated the same as no
                // works.
                val remoteList = t as List<BaseModel>?
                mView.requireView().loadingLAV.cancelAnimation()
                mView.requireView().loadingLAV.visibility = View.GONE
                // The empty-works view needs a Context, so it is not set when the fragment has no
                // context.
                if (remoteList == null || remoteList.isEmpty()) {
                    mView.adapter?.setNewData(arrayListOf())
                    mView.context?.let {
                        mView.adapter?.emptyView = EmptyView(it).setContent(EmptyView.TYPE_EMPTY_WORK)
                    }
                } else {
                    mView.adapter?.setNewData(remoteList)
                }
                // The delay keeps the refresh header on screen for 500 ms before it closes.
                mView.requireView().refreshLayout.finishRefresh(500)
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                // Passing false marks the refresh as failed. The old items stay unless the code is
                // "400".
                mView.requireView().refreshLayout.finishRefresh(false)
                when (stateCode) {
                    "400" -> {
                        mView.adapter?.setNewData(arrayListOf())
                        mView.context?.let {
                            mView.adapter?.emptyView = EmptyView(it).setContent(EmptyView.TYPE_NO_NET)
                            // Tapping the no-network view runs autoRefresh, which goes through the
                            // OnRefreshListener and so calls loadData again.
                            mView?.adapter?.emptyView?.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mView.requireView().refreshLayout.autoRefresh()
                                }
                            })
                        }
                    }
                    else -> {
                        // Any other code only shows a toast: msg if present, or else the fixed
                        // fallback text.
                        msg?.showToast() ?: "未知错误".showToast()
                    }
                }
            }
        })
    }

    fun loadMore() {
        page++
        val observable =
            RetrofitClient.getApi().getHomePageList(MainDiscoveryFragment.label, page.toString())
        observable.compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    mView.viewLifecycleOwner,
                    Lifecycle.Event.ON_DESTROY
                )
            )
        ).subscribe(object : BaseObserver<Any>() {
            override fun onHandleSuccess(t: Any?) {
                val remoteList = t as List<BaseModel>?
                if (remoteList == null || remoteList.isEmpty()) {
                    // A null or empty page ends paging, and the footer shows its no-more-data
                    // state.
                    mView.requireView().refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mView.adapter?.addData(remoteList)
                    // As with refresh, the footer closes after 500 ms.
                    mView.requireView().refreshLayout.finishLoadMore(500)
                }
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                page--
                mView.requireView().refreshLayout.finishLoadMore(false)
                // Unlike loadData, no error code here changes the list or the empty view.
                msg?.showToast() ?: "未知错误".showToast()
            }
        })
    }

}
