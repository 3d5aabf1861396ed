package com.ui.cn.modules.tabmesg.message

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.MessageDetailModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import kotlinx.android.synthetic.main.fragment_main_msg_msg.*

class MessagePresenter(view: MessageFragment) : BasePresenter<MessageFragment>(view){
    // Zero-based page index, sent to the API as a string. Refresh resets it to 0 and load-more
    // advances it before requesting.
    var page = 0
    val mAdapter = MessageAdapter()

    fun refreshData() {
        page = 0
        // The subscription is disposed when the fragment reaches ON_DESTROY, so no callback
        // touches its views after that.
        RetrofitClient.getApi().privateMessage(
            page.toString()
        )
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            ).subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    (t as MessageDetailModel?)?.let {
                        mView.refreshHeader(it)

                        // A null or empty list keeps the rows already shown; only a non-empty list
                        // replaces them.
                        if (it.messageList?.isNotEmpty() == true){
                            mAdapter.setNewData(it.messageList)
                        }
                        mView.refreshLayout.finishRefresh()
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // Marks the refresh as failed; the list keeps its current rows.
                    mView.refreshLayout.finishRefresh(false)
                }

            })
    }
    fun loadMoreData() {
        page++
        RetrofitClient.getApi().privateMessage(
            page.toString()
        )
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            ).subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    (t as MessageDetailModel?)?.let {
                        mView.refreshHeader(it)
                        // An empty page ends paging, and the layout is marked as having no more
                        // data.
                        if (it.messageList?.isNotEmpty() == true) {
                            mView.refreshLayout.finishLoadMore()
                            mAdapter.addData(it.messageList)
                        }
                        else mView.refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    page--
                    mView.refreshLayout.finishLoadMore(false)
                }

            })
    }

}
