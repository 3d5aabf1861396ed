/*
 * Fetches the "CARE" home-page list for CareFragment, page by page, and writes the results
 * straight into the fragment's adapter, refresh layout and loading animation. discFollow runs
 * first. If the follow flag is 1, it stores the followed users and starts loadData. Otherwise it
 * shows the empty-follow view and a popup of suggested users. All three requests are tied to the
 * view lifecycle's ON_DESTROY through AutoDispose. A "400" error code is treated as no network: it
 * shows an empty view that retries when tapped, and any other error only shows a toast.
 */
package com.ui.cn.modules.tabdisc.tabs.tabCare

import android.view.View
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.modules.tabdisc.tabs.tabCare.entity.DiscFollowModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.fragment_recommend.*

class CarePresenter(view: CareFragment) : BasePresenter<CareFragment>(view) {
    // Passed to the adapter when the fragment builds it. Later results go to the adapter through
    // setNewData or addData rather than being added here.
    var data: ArrayList<BaseModel> = arrayListOf()
    var followList: ArrayList<UserModel> = arrayListOf()
    // Zero-based page index sent as a string. For example, two successful loadMore calls leave it
    // at 2; a failing third call raises it to 3 and then drops it back to 2.
    var page = 0
    fun loadData() {
        page = 0
        // loadData is only called from refresh, the retry tap on the empty view, or discFollow, so
        // page 0 always replaces the list.
        RetrofitClient.getApi().getHomePageList("CARE", page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // Unchecked cast. A null result and an empty list both take the empty-view
                    // branch.
                    val lists = t as List<BaseModel>?

                    mView.loadingLAV.cancelAnimation()
                    // Stopped on every successful response, since the loading animation may still
                    // be running from the first load.
                    mView.loadingLAV.visibility = View.GONE

                    if(lists == null || lists.isEmpty()){
                        mView.context?.apply{
                            mView.adapter?.setEmptyView(EmptyView(this).setContent(EmptyView.TYPE_EMPTY_FOLLOW))
                        }
                    }else{
                        mView.adapter?.setNewData(lists)
                    }
                    // The argument is a delay in milliseconds before the refresh header closes.
                    mView.refreshLayout.finishRefresh(500)
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    mView.refreshLayout.finishRefresh(false)
                    if(stateCode == "400"){
                        // The rows are cleared so the adapter can show the no-network empty view
                        // in their place.
                        mView.adapter?.setNewData(arrayListOf())
                        mView.context?.apply {
                            mView.adapter?.setEmptyView(EmptyView(this).setContent(EmptyView.TYPE_NO_NET))
                            // 点击空页面重新刷新
                            mView?.adapter?.emptyView?.setOnClickListener {
                                // Retry goes through autoRefresh, which triggers the refresh
                                // listener and therefore loadData.
                                mView.refreshLayout.autoRefresh()
                            }
                        }
                    }else{
                        // Rows already shown are kept. A fixed fallback text is used when msg is
                        // null.
                        showToast(msg?:"未知错误")
                    }
                }
            })
    }
    fun loadMore() {
        // The page advances before the request is sent, and goes back if the request fails.
        page++
        RetrofitClient.getApi().getHomePageList("CARE", page.toString())
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView.viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    val lists = t as List<BaseModel>?
                    if (lists == null || lists.isEmpty()) {
                        // An empty page puts the footer in its no-more-data state; page keeps its
                        // raised value.
                        mView.refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        // Appends after the existing rows instead of replacing them.
                        mView.adapter?.addData(lists)
                        mView.refreshLayout.finishLoadMore(500)
                    }
                }
                override fun onHandleError(stateCode: String, msg: String?) {
                    page--
                    mView.refreshLayout.finishLoadMore(false)
                }
            })
    }
    fun discFollow() {
        RetrofitClient.getApi().discFollow()
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView.viewLifecycleOwner,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // Unchecked cast. The list only loads when the model is non-null and hafollow
                    // is 1.
                    val model = t as DiscFollowModel?

                    if(model != null && model.hafollow == 1){
                        //判断完成后才开始刷新
                        followList.clear()
                        // Cleared first, so repeated calls do not duplicate entries.
                        followList.addAll(model.list)
                        // The feed loads only after this check, so the first content depends on
                        // this request succeeding.
                        loadData()
                    }else{
                        // loadData is not called on this path, so the loading animation has to be
                        // stopped here.
                        mView.loadingLAV.cancelAnimation()
                        mView.loadingLAV.visibility = View.GONE
                        mView.context?.apply{
                            mView.adapter?.setEmptyView(EmptyView(this).setContent(EmptyView.TYPE_EMPTY_FOLLOW))
                        }
                        //展示弹窗
                        mView.context?.let{ context ->
                            model?.apply{
                                list?.let {
                                    for (item in it){
                                        // Every suggested user is flagged before being handed to
                                        // the popup.
                                        item.needFollow = true
                                    }
                                    // Shown only when both the context and the list are non-null.
                                    val popup = RecommendFollowPopup(context,it)
                                    popup.show()
                                }

                            }

                        }

                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // Same handling as loadData's error path, so a failed follow check shows the
                    // same no-network view or toast.
                    mView.refreshLayout.finishRefresh(false)
                    if(stateCode == "400"){
                        mView.adapter?.setNewData(arrayListOf())
                        mView.context?.apply {
                            mView.adapter?.setEmptyView(EmptyView(this).setContent(EmptyView.TYPE_NO_NET))
                            // 点击空页面重新刷新
                            mView?.adapter?.emptyView?.setOnClickListener {
                                mView.refreshLayout.autoRefresh()
                            }
                        }
                    }else{
                        showToast(msg?:"未知错误")
                    }
                }
            })
    }
}
