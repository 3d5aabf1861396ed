/*
 * Loads the inspirations list for a user and list type, then puts the result into the owning
 * fragment's adapter. The request runs through RxScheduler.io_main_obs, and AutoDispose ends it at
 * the fragment's ON_DESTROY. On both success and error, the loading animation is stopped and
 * hidden and the pull-to-refresh is ended. Only a success updates count.
 */
package com.ui.cn.modules.tabmine.workList

import android.view.View
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieAnimationView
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

class InspirationsPresenter(view: InspirationsFragment) : BasePresenter<InspirationsFragment>(view) {

    /**
     * Size of the last list received on success, or 0 when the server sent null. An error leaves
     * the previous value in place.
     */
    var count: Int = 0

    fun loadData(toUser: String, type: String) {
        RetrofitClient.getApi().getInspirList(toUser, type)
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // A page that the pager took out has no view: its list loads again with the view
                    val view = mView.view ?: return
                    t as List<com.ui.cn.common.entity.WorkProfileModel>?
                    view.findViewById<LottieAnimationView>(R.id.loadingLAV).apply {
                        // The animation is cancelled before it is hidden, so it does not keep
                        // running while it is gone.
                        cancelAnimation()
                        visibility = View.GONE
                    }
                    // Replaces all current items with the new list instead of appending to them.
                    mView.adapter.setNewData(t)
                    // The argument is a delay in milliseconds before the refresh header closes.
                    view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                    // For example, a result of 12 works sets count to 12.
                    count = t?.size ?: 0
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A page that the pager took out has no view: its list loads again with the view
                    val view = mView.view ?: return
                    view.findViewById<LottieAnimationView>(R.id.loadingLAV).apply {
                        cancelAnimation()
                        visibility = View.GONE
                    }
                    // Code "400" clears the list and shows the no-network empty view. Any other
                    // code keeps the items already shown and only toasts the message, or the fixed
                    // fallback text when msg is null.
                    if(stateCode == "400") {
                        mView.adapter.setNewData(emptyList())
                        // The empty view is built only while the fragment still has a context.
                        mView.adapter.setEmptyView(mView.context?.let { EmptyView(it).setContent(EmptyView.TYPE_NO_NET) })
                    } else
                        showToast(msg ?: "未知错误")
                    // Besides ending the refresh, this marks the layout as having no more data.
                    view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
                }
            })
    }
}
