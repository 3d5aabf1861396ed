/*
 * Fetches the experience list for a user and type, then writes the result into the fragment's
 * adapter and refresh layout. Each call to loadData starts a new request. Its subscription is
 * disposed when the fragment reaches ON_DESTROY, so no callback touches a destroyed page. Success
 * and error both stop and hide the loading animation and end the refresh.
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
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class ExperiencesPresenter(view: ExperiencesFragment) : BasePresenter<ExperiencesFragment>(view) {

    /**
     * Size of the last list that loaded, or 0 when the response carried none. An error leaves it
     * unchanged.
     */
    var count = 0

    fun loadData(toUser: String, type: String) {
        RetrofitClient
            .getApi()
            .getExpList(toUser, type)
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView, Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // A page that the pager took out has no view: its list loads again with the view
                    val view = mView.view ?: return
                    (t as List<WorkProfileModel>?).let { list ->
                        view.findViewById<LottieAnimationView>(R.id.loadingLAV).cancelAnimation()
                        view.findViewById<LottieAnimationView>(R.id.loadingLAV).visibility = View.GONE
                        mView.adapter.setNewData(list)
                        // Ends the refresh after a 500 ms delay.
                        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                        count = list?.size ?: 0
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A page that the pager took out has no view: its list loads again with the view
                    val view = mView.view ?: return
                    view.findViewById<LottieAnimationView>(R.id.loadingLAV).cancelAnimation()
                    view.findViewById<LottieAnimationView>(R.id.loadingLAV).visibility = View.GONE

                    // Code "400" clears the list and shows a no-network empty view. Any other code
                    // only shows a toast with the message, or a fixed fallback text when there is
                    // none, and leaves the old items in place.
                    when (stateCode) {
                        "400" -> {
                            mView.adapter.setNewData(emptyList())
                            mView.adapter.setEmptyView(
                                mView.context?.let {
                                    EmptyView(it).setContent(EmptyView.TYPE_NO_NET)
                                }
                            )
                        }
                        else -> showToast(msg ?: "未知错误")
                    }

                    // Every error ends the refresh with no more data.
                    view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
                }
            })
    }
}
