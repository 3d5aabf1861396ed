/*
 * Fetches the NEWS home-page list in pages and pushes each result into the fragment's adapter and
 * refresh layout. loadData replaces the list starting from page 0, and loadMore appends the next
 * page. Both share the page counter, so a refresh between load-mores restarts paging. Each
 * callback looks up its views by id on the fragment's view and asserts that the view is non-null.
 */
package com.ui.cn.modules.tabdisc.tabs.tabNews

import androidx.lifecycle.Lifecycle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import com.airbnb.lottie.LottieAnimationView
import android.view.View

class NewsPresenter(view: NewsFragment) : BasePresenter<NewsFragment>(view) {
    /**
     * Index of the last page requested, for example 2 after a refresh followed by two load-mores.
     */
    var page = 0
    /**
     * The fragment builds its adapter on this list; it is not otherwise touched here.
     */
    var data: ArrayList<BaseModel> = ArrayList()

    fun loadData() {
        page = 0
        // The page resets before the request so a refresh always asks for page 0. The call is
        // disposed when the fragment's view is destroyed, so these callbacks don't run without it.
        RetrofitClient.getApi().getHomePageList("NEWS", page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<BaseModel>?>() {
                    override fun onHandleSuccess(t: List<BaseModel>?) {
                        // The loading animation is stopped and hidden once a refresh succeeds.
                        mView.view!!.findViewById<LottieAnimationView>(R.id.loadingLAV).cancelAnimation()
                        mView.view!!.findViewById<LottieAnimationView>(R.id.loadingLAV).visibility = View.GONE

                        // A null or empty result clears the list and shows an empty-work
                        // placeholder, which is only installed while a context is available.
                        if (t.isNullOrEmpty()) {
                            mView.adapter?.setNewData(arrayListOf())
                            mView.context?.let {
                                mView.adapter?.emptyView = EmptyView(it).setContent(EmptyView.TYPE_EMPTY_WORK)
                            }
                        } else {
                            mView.adapter?.setNewData(t)
                        }
                        // The argument delays the end of the refresh animation by 500 ms.
                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                        // Code "400" is handled as no network: the list is cleared and a
                        // placeholder is shown whose click calls autoRefresh, which fires the
                        // refresh listener and so calls loadData again. Any other code only shows
                        // a toast, with a fallback message when msg is null, and keeps the current
                        // list.
                        if (stateCode == "400") {
                            mView.adapter?.setNewData(arrayListOf())
                            mView.context?.let {
                                mView.adapter?.emptyView = EmptyView(it).setContent(EmptyView.TYPE_NO_NET)
                                mView.adapter?.emptyView?.setOnClickListener { mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh() }
                            }
                        } else {
                            showToast(msg ?: "未知错误")
                        }
                    }
                })
    }

    fun loadMore() {
        // The page advances before the request, so the call asks for the page after the last one
        // loaded; a failed request takes it back.
        page++
        RetrofitClient.getApi().getHomePageList("NEWS", page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<BaseModel>?>() {
                    override fun onHandleSuccess(t: List<BaseModel>?) {
                        // An empty page tells the layout there is no more data, and page keeps its
                        // advanced value; for example, an empty page 3 leaves page at 3.
                        if (t.isNullOrEmpty()) {
                            mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            mView.adapter?.addData(t)
                            mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
                        }
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // For example, if page 2 fails, page drops back to 1, so the next loadMore
                        // asks for page 2 again.
                        page--
                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                        showToast(msg ?: "未知错误")
                    }
                })
    }
}
