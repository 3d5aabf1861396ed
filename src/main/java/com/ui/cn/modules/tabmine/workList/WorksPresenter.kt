package com.ui.cn.modules.tabmine.workList

import android.view.View

import androidx.lifecycle.Lifecycle

import com.airbnb.lottie.LottieAnimationView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

/**
 * Presenter for the works list. It drives the fragment's loading animation, adapter and refresh
 * layout; a result that arrives while the fragment has no view is dropped.
 */
class WorksPresenter(view: WorksFragment) : BasePresenter<WorksFragment>(view) {

    /**
     * Number of items from the last successful load. It is 0 when the response body was null.
     */
    var count = 0

    fun loadData(toUser: String, type: String) {
        RetrofitClient.getApi()
            .getWorkList(toUser, type)
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<WorkProfileModel>?>() {
                override fun onHandleSuccess(t: List<WorkProfileModel>?) {
                    // A page that the pager took out has no view: its list loads again with the view
                    val view = mView.view ?: return
                    // The loading animation is stopped and hidden on both success and error before
                    // the list changes.
                    view.findViewById<LottieAnimationView>(R.id.loadingLAV).run {
                        this.cancelAnimation()
                        this.visibility = View.GONE
                    }
                    mView.adapter.setNewData(t)
                    // The refresh indicator closes after a 500 ms delay.
                    view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                    count = if (t == null) 0 else t.size
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A page that the pager took out has no view: its list loads again with the view
                    val view = mView.view ?: return
                    view.findViewById<LottieAnimationView>(R.id.loadingLAV).run {
                        this.cancelAnimation()
                        this.visibility = View.GONE
                    }

                    // A "400" state is shown as an empty list with an empty view. Every other code
                    // only shows a toast and keeps the current data.
                    if (stateCode == "400") {
                        mView.adapter.setNewData(emptyList())
                        // With no context there is nothing to inflate, so the empty view is
                        // cleared.
                        mView.adapter.emptyView = if (mView.context == null) null else EmptyView(mView.context!!).setContent(EmptyView.TYPE_NO_NET)
                    } else {
                        (msg ?: "未知错误").showToast()
                    }

                    view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
                }
            })
    }

}
