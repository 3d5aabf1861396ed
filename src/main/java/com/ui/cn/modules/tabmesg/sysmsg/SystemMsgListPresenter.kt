package com.ui.cn.modules.tabmesg.sysmsg

import android.view.View

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.NoticeModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.activity_system_msg.*

class SystemMsgListPresenter(view: SystemMsgListActivity) : BasePresenter<SystemMsgListActivity>(view) {

    fun loadData() {
        RetrofitClient.getApi().getSysMessage().compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    (t as List<NoticeModel>).let {
                        // Both callbacks stop and hide the loading animation, whichever one
                        // arrives.
                        mView.loadingLAV.run {
                            this.cancelAnimation()
                            visibility = View.GONE
                        }
                        // The empty view is set before the data, so an empty result shows the
                        // empty-message content instead of a blank list.
                        mView.mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_EMPTY_MESSAGE))
                        mView.mAdapter.setNewData(it)
                        mView.refreshLayout.finishRefresh(500)
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    mView.loadingLAV.run {
                        this.cancelAnimation()
                        visibility = View.GONE
                    }
                    // A "400" code counts as "no messages": the list is cleared and TYPE_NO_NET
                    // is shown. Any other code keeps the current list and only shows a toast,
                    // with fallback text when msg is null.
                    when (stateCode) {
                        "400" -> {
                            mView.mAdapter.setNewData(listOf())
                            mView.mAdapter.setEmptyView(EmptyView(mView).setContent(EmptyView.TYPE_NO_NET))
                        }
                        else -> (msg ?: "未知错误").showToast()
                    }
                    // The error path ends the refresh at once. Success instead uses finishRefresh
                    // with a 500 ms delay.
                    mView.refreshLayout.finishRefreshWithNoMoreData()
                }
            })
    }
}
