/*
 * Loads pages of DynamicModel from getMessageFactive into one DynamicAdapter and drives the
 * fragment's SmartRefreshLayout. refreshData resets the shared page counter and replaces the
 * adapter's list. loadMoreData advances the counter and appends to that list. Both subscriptions
 * are disposed at the fragment's ON_DESTROY, and every callback looks up refreshLayout through
 * mView.view!!, so it needs the fragment's view to exist when it runs.
 */
package com.ui.cn.modules.tabmesg.dynamic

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

class DynamicPresenter(view: DynamicFragment) : BasePresenter<DynamicFragment>(view) {

    /**
     * Shared by both load paths: refresh replaces its contents and load-more appends to them.
     */
    val mAdapter = DynamicAdapter()

    /**
     * Zero-based page index shared by both requests. After a refresh and two successful load-mores
     * it is 2.
     */
    var page = 0


    fun refreshData() {

        page = 0

        // The page is sent as a string. AutoDispose ends the subscription at ON_DESTROY, so no
        // callback runs after that event.
        RetrofitClient.getApi().getMessageFactive(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {

                        // Unchecked cast: the body arrives typed as Any and is read as a nullable
                        // list of DynamicModel.
                        val data = t as List<DynamicModel>?

                        if (data == null || data.isEmpty()) {

                            // An empty or null first page turns off load-more and shows the
                            // empty-message view, so the footer cannot request further pages.
                            mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                            mAdapter.emptyView = EmptyView(mView.context!!).setContent(EmptyView.TYPE_EMPTY_MESSAGE)

                        } else {
                            // A non-empty first page turns load-more back on, in case an earlier
                            // empty refresh turned it off.
                            mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                        }


                        // A null or empty list is passed as well, which clears the old rows so the
                        // empty view set above can show.
                        mAdapter.setNewData(data)


                        // Ends the refresh animation after a 500 ms delay.
                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {

                        // Marks the refresh as failed.
                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)

                        // Only code "400" clears the list and shows the no-network view. Any other
                        // code only shows a toast and keeps the current rows.
                        if (stateCode == "400") {


                            mAdapter.setNewData(null)

                            val context = mView.context
                            // The context is null once the fragment is detached. In that case the
                            // list is still cleared, but no empty view is set.
                            if (context != null) {

                                mAdapter.emptyView = EmptyView(context).setContent(EmptyView.TYPE_NO_NET)

                                // tapping the empty view retries the refresh
                                mAdapter.emptyView?.setOnClickListener(object : View.OnClickListener {

                                    override fun onClick(v: View?) {
                                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
                                    }
                                })
                            }


                        } else {
                            // Uses a fixed fallback text when the server message is null.
                            showToast(msg ?: "未知错误")
                        }
                    }
                })

    }





    fun loadMoreData() {
        // The page number advances before the request is sent, and the error path rolls it
        // back.
        page++

        RetrofitClient.getApi().getMessageFactive(page.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        val data = t as List<DynamicModel>?
                        if (data == null || data.isEmpty()) {

                            // An empty or null page ends load-more for good, and page keeps its
                            // advanced value.
                            mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()

                        } else {

                            mAdapter.addData(data)

                            mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {

                        // Undoes the increment so a retry asks for the same page. For example, if
                        // page 3 fails, the counter drops back to 2 and the next load-more
                        // requests 3 again.
                        page--
                        mView.view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    }
                })

    }


}
