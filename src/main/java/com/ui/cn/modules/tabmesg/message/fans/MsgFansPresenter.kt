/*
 * Loads the fans list page by page into the activity's adapter and refresh layout. refreshData
 * resets the page to 0 and replaces the rows; loadMoreData advances the page and appends rows.
 * Both requests go through io_main_obs and are disposed when the activity reaches ON_DESTROY, so
 * late responses do not touch a destroyed view.
 */
package com.ui.cn.modules.tabmesg.message.fans

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.MockApi
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.activity_msg_fans.*

class MsgFansPresenter(view: MsgFansActivity) : BasePresenter<MsgFansActivity>(view) {
    // Zero-based page index, sent to the API as a string.
    var page = 0
    val mAdapter = MsgFansAdapter(mView)

    fun refreshData(){
        page = 0
        MockApi.g().requestMsgFansList("")
        RetrofitClient.getApi().getMsgFansList(page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // Unchecked cast of the response body. A null or empty list shows the
                    // empty-message view and turns load-more off.
                    t as List<UserModel>?
                    if (t.isNullOrEmpty()){
                        mView.refreshLayout.setEnableLoadMore(false)
                        mAdapter.emptyView = EmptyView(mView).setContent(EmptyView.TYPE_EMPTY_MESSAGE)
                    } else {
                        mView.refreshLayout.setEnableLoadMore(true)
                    }
                    mAdapter.setNewData(t)
                    mView.refreshLayout.finishRefresh(500)
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    mView.refreshLayout.finishRefresh(false)
                    // A "400" code clears the list and shows a no-network view; clicking that view
                    // restarts the refresh. Any other code keeps the current rows and shows msg,
                    // or a fallback toast when msg is null.
                    if ("400" == stateCode) {
                        mAdapter.setNewData(null)
                        mAdapter.emptyView = EmptyView(mView).setContent(EmptyView.TYPE_NO_NET)
                        mAdapter.emptyView?.setOnClickListener { mView.refreshLayout.autoRefresh() }
                    } else {
                        showToast(msg ?: "未知错误")
                    }
                }
            })
    }

    fun loadMoreData(){
        page ++
        RetrofitClient.getApi().getMsgFansList(page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    t as List<UserModel>?
                    if (t.isNullOrEmpty()){
                        // An empty page leaves the page advanced and tells the layout that no more
                        // data exists.
                        mView.refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter.addData(t)
                        mView.refreshLayout.finishLoadMore()
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // Undoes the advance so a retry asks for the same page. For example, after a
                    // refresh the page is 0; a failed load-more moves it to 1 and back to 0, so
                    // the retry requests 1 again.
                    page --
                    mView.refreshLayout.finishLoadMore(false)
                }
            })
    }
}
