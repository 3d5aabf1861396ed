/*
 * Handles the result of a first-page load. On success it hides the loading animation and replaces
 * the adapter's items, showing an empty view when nothing came back. On error it ends the refresh
 * as failed. A "400" state code shows a no-network empty view whose click starts a new refresh.
 * Any other error only shows a toast.
 */
package com.ui.cn.modules.tabdisc.tabs.tabGreatWorkShare

import android.view.View
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.fragment_recommend.*

class GreatWorkSharePresenterLoadDataObserver(
    private val presenter: GreatWorkSharePresenter,
) : BaseObserver<Any>() {
    override fun onHandleSuccess(t: Any?) {
        val dataArray = t as List<BaseModel>?
        //刷新
        presenter.mView.loadingLAV.cancelAnimation()
        presenter.mView.loadingLAV.visibility = View.GONE

        if (dataArray.isNullOrEmpty()) {
            //自定义空布局
            presenter.mView.adapter?.setNewData(arrayListOf())
            // Context is null once the fragment is detached; then the list is still cleared but no
            // empty view is set.
            presenter.mView.context?.let {
                presenter.mView.adapter?.emptyView =
                    EmptyView(it).setContent(EmptyView.TYPE_EMPTY_WORK)
            }
        } else {
            presenter.mView.adapter?.setNewData(dataArray)
        }
        // The refresh closes after a 500 ms delay whether or not items arrived.
        presenter.mView.refreshLayout.finishRefresh(500)
    }

    override fun onHandleError(stateCode: String, msg: String?) {
        presenter.mView.refreshLayout.finishRefresh(false)
        if (stateCode == "400") {
            //自定义空布局
            presenter.mView.adapter?.setNewData(arrayListOf())
            presenter.mView.context?.let {
                presenter.mView.adapter?.emptyView =
                    EmptyView(it).setContent(EmptyView.TYPE_NO_NET)
                presenter.mView?.adapter?.emptyView?.setOnClickListener {
                    // autoRefresh goes through the fragment's refresh listener, so a tap runs
                    // loadData again from page 0.
                    presenter.mView.refreshLayout.autoRefresh()
                }
            }
        } else {
            showToast(msg ?: "未知错误")
        }
    }

}
