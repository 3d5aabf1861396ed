/*
 * Connects the inspiration list to InspDataManager.g() as its data callback. The refresh layout's
 * refresh and load-more gestures call requestInspList with true or false. Results come back
 * through onSuccess or onError, which redraw the adapter and close the layout's pending states. An
 * RxBus subscription drops removed works from the manager's list. onCreate must run after the
 * fragment's views exist, and onDestroy undoes both registrations.
 */
package com.ui.cn.modules.tabinsp

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.view.EmptyView
import com.ui.cn.modules.tabinsp.data.IDataCallBack
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.detail.event.InspWorkRemoveEvent
import com.ui.cn.modules.tabinsp.list.InspListAdapter
import com.ui.cn.utils.rxbus.RxBus

class MainInspirationPresenter(val mainInspFragment: MainInspirationFragment) : BasePresenter<MainInspirationFragment>(mainInspFragment), IDataCallBack<ArrayList<BaseModel>> {
    init {
        // This runs at construction, before onCreate, and requestFirstData sets the view again on
        // each refresh.
        InspDataManager.g().view = mainInspFragment
    }

    /**
     * This is the delay in milliseconds that SmartRefreshLayout waits before closing the refresh
     * or load-more header.
     */
    private val MIN_REFRESH_TIME = 400

    /**
     * The adapter is built from the manager's getInspListDataSet() and is never handed a new list,
     * only redrawn with notifyDataSetChanged.
     */
    val adapter = InspListAdapter(InspDataManager.g().getInspListDataSet())

    override fun onSuccess(data: ArrayList<BaseModel>, hasMore: Boolean) {
        adapter.notifyDataSetChanged()
        // Both states are closed because one callback serves both requests; hasMore false gives
        // noMoreData true, which stops further load-more.
        mainInspFragment.getRefreshLayout()?.finishRefresh(MIN_REFRESH_TIME, true, !hasMore)
        mainInspFragment.getRefreshLayout()?.finishLoadMore(MIN_REFRESH_TIME, true, !hasMore)
    }

    override fun onError(msg: String) {
        // A failure also marks no more data; only a later onSuccess with hasMore true passes false
        // again.
        mainInspFragment.getRefreshLayout()?.finishRefresh(MIN_REFRESH_TIME, false, true)
        mainInspFragment.getRefreshLayout()?.finishLoadMore(MIN_REFRESH_TIME, false, true)
    }

    override fun onCreate() {
        super.onCreate()
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<InspWorkRemoveEvent>() {
            override fun onEvent(t: InspWorkRemoveEvent?) {
                // Null events are ignored.
                t?.let { it ->
                    var targetModel: BaseModel? = null
                    // Only InspWorkModel items are compared; if several share the workId, the last
                    // one wins.
                    InspDataManager.g().getInspListDataSet().forEach { item ->
                        if (item is InspWorkModel) {
                            if (item.workProfile?.workId == it.workId)
                                targetModel = item
                        }
                    }
                    // If nothing matched, targetModel is null, so this tries to remove a null
                    // entry.
                    InspDataManager.g().getInspListDataSet().remove(targetModel)
                    adapter.notifyDataSetChanged()
                }
            }
        })  //作品`删除"的监听
        setUpRefreshListener()
        // No empty view is set when the fragment has no context.
        adapter.setEmptyView(mainInspFragment.context?.let { EmptyView(it).setContent(EmptyView.resMap.get(EmptyView.TYPE_EMPTY_WORK)?.first, "精彩内容即将呈现") })
    }

    private fun setUpRefreshListener() {
        mainInspFragment.getRefreshLayout()?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requestFirstData()
            }
        })
        mainInspFragment.getRefreshLayout()?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                requestMoreData()
            }
        })
        // This registration is what routes request results to onSuccess and onError.
        InspDataManager.g().addDataListener(this)
    }

    fun refreshData() {
        // autoRefresh fires the refresh listener set above, which leads to requestFirstData;
        // nothing happens when the layout is null.
        mainInspFragment.getRefreshLayout()?.autoRefresh()
    }

    private fun requestFirstData() {
        InspDataManager.g().view = mainInspFragment
        InspDataManager.g().requestInspList(true)
    }

    private fun requestMoreData() {
        InspDataManager.g().requestInspList(false)
    }

    override fun onDestroy() {
        // Both subscriptions are dropped before super.onDestroy.
        RxBus.getDefault().unregister(this)
        InspDataManager.g().removeDataListener(this)
        super.onDestroy()
    }
}
