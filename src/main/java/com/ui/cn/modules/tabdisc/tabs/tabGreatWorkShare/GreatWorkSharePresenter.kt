/*
 * Fetches the "SHARE" home-page list one page at a time and pushes the results into the fragment's
 * adapter and refresh layout. loadData resets page to 0 and hands its result to
 * GreatWorkSharePresenterLoadDataObserver, which replaces the list. loadMore advances page and
 * appends its result inline. Each request runs through io_main_obs and is bound to the fragment's
 * view lifecycle until ON_DESTROY. That means it needs the view lifecycle owner to exist when
 * called.
 */
package com.ui.cn.modules.tabdisc.tabs.tabGreatWorkShare

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.fragment_recommend.*

/**
 *大作分享presenter
 */

class GreatWorkSharePresenter(view: GreatWorkShareFragment) :
    BasePresenter<GreatWorkShareFragment>(view) {

    var data: ArrayList<BaseModel> = arrayListOf()
    // Page last requested; zero is the first page, and every loadData sets it back to zero.
    var page = 0
    fun loadData() {
        page = 0
        val dataApi = RetrofitClient.getApi().getHomePageList("SHARE", page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView.viewLifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
        // The observer reaches the fragment's views and adapter through this presenter.
        dataApi.subscribe(GreatWorkSharePresenterLoadDataObserver(this))
    }

    fun loadMore() {
        // The page advances before the request is sent, so the request asks for the next page; a
        // failed request takes it back.
        page += 1
        val dataApi = RetrofitClient.getApi().getHomePageList("SHARE", page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView.viewLifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
        dataApi.subscribe(object : BaseObserver<Any>() {
            override fun onHandleSuccess(t: Any?) {
                // A null or empty page means the end: load-more is closed with no more data and
                // page stays advanced.
                val dataArray = t as List<BaseModel>?
                if (dataArray.isNullOrEmpty()) {
                    mView.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mView.adapter?.addData(dataArray)
                    mView.refreshLayout.finishLoadMore(500)
                }
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                // Example: after loadData page is 0, and loadMore sends 1; if that fails page
                // returns to 0, so the next try asks for 1 again.
                page -= 1
                mView.refreshLayout.finishLoadMore(false)
                showToast(msg ?: "未知错误")
            }
        })
    }


}
