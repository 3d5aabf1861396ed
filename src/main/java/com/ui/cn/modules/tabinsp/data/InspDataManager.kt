/*
 * Singleton that pages an inspection list from MockApi, appends each page to inspList and pushes
 * the result to registered callbacks and an optional detail view model. requestInspList(true)
 * resets paging before fetching, and onScrollTo fetches further pages near the list end. pn
 * advances only after a page succeeds. It also stores a scroll position and forwards sync requests
 * to a single listener.
 */
package com.ui.cn.modules.tabinsp.data

import androidx.lifecycle.LifecycleOwner
import com.ui.cn.common.MockApi
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.entity.InspDetailModel
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment.InspDetailViewModel
import com.ui.cn.modules.tabinsp.list.entity.RecentInspItem
import java.util.concurrent.CopyOnWriteArrayList

class InspDataManager private constructor() {
    /**
     * A copy-on-write list lets callbacks add or remove themselves while the result loop below is
     * iterating.
     */
    internal var mCallbacks = CopyOnWriteArrayList<IDataCallBack<ArrayList<BaseModel>>>()

    companion object {
        private val INSTANCE: InspDataManager by lazy {
            InspDataManager()
        }

        fun g(): InspDataManager {
            return INSTANCE
        }
    }

    var view: LifecycleOwner? = null
    var detailViewModel: InspDetailViewModel? = null
    private var scrollPosition: Int = 0
    private var positionSyncLis: IPositionSyncListener? = null
    internal val inspList = ArrayList<BaseModel>()
    /**
     * Page number sent to the API as a string; 0 is the first page.
     */
    internal var pn = 0
    internal var recentItem: RecentInspItem? = null

    fun addDataListener(callback: IDataCallBack<ArrayList<BaseModel>>) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback)
        }
    }

    fun removeDataListener(callback: IDataCallBack<ArrayList<BaseModel>>) {
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback)
        }
    }

    fun requestInspList(reset: Boolean) {
        if (reset) {
            pn = 0
            inspList.clear()
            // Clearing the detail view model too keeps it from holding items of the discarded
            // pages.
            detailViewModel?.clear()
        }
        requestData()
    }

    private fun requestData() {
        MockApi.g()
            .requestInspList(pn.toString(), view, RequestInspListCallback(this))
    }

    internal class RequestInspListCallback internal constructor(private val manager: InspDataManager) :
        Function1<GlobalResultModel<InspDetailModel>, Unit> {

        override fun invoke(result: GlobalResultModel<InspDetailModel>) {
            result.byResult(
                { response ->
                    val returnData = response.list
                    manager.registerActionListener(returnData)
                    // Later pages repeat the recent item at the head; drop it
                    if (manager.pn != 0 && returnData != null && returnData.size > 0 && returnData[0] is RecentInspItem) {
                        returnData.removeAt(0)
                    }
                    manager.inspList.addAll(returnData!!)
                    // On the first page the head RecentInspItem stays in inspList but is saved to
                    // recentItem and kept out of what detailViewModel receives.
                    if (returnData.size > 0 && returnData[0] is RecentInspItem) {
                        manager.recentItem = returnData[0] as RecentInspItem
                        returnData.removeAt(0)
                    }
                    manager.detailViewModel?.addData(returnData)
                    for (callback in manager.mCallbacks) {
                        // Callbacks get the whole accumulated list, not just this page.
                        callback.onSuccess(manager.inspList, response.hasMore())
                    }
                    // Incremented only on success, so after an error the next request asks for the
                    // same page again.
                    manager.pn++
                },
                { error ->
                    for (callback in manager.mCallbacks) {
                        callback.onError(error)
                    }
                })
        }
    }

    internal fun registerActionListener(returnData: ArrayList<BaseModel>?) {
        if (returnData != null) {
            for (model in returnData) {
                if (model is InspWorkModel) {
                    model.workProfile?.listenToActionEvent()

                }
            }
        }
    }

    fun getInspListDataSet(): ArrayList<BaseModel> {
        return inspList
    }

    fun onScrollTo(position: Int) {
        // Counts non-work items across the whole list, not only those before position. Example:
        // [recent, work, work, work] with position 1 gives nonWork 1 and scrollPosition 2.
        var nonWork = 0
        for (model in getInspListDataSet()) {
            if (model !is InspWorkModel) {
                nonWork++
            }
        }
        scrollPosition = nonWork + position
        // Load the next page when nearing the end of the list
        if (position == getInspListDataSet().size - 2) {
            requestData()
        }
    }

    fun getSavedPosition(): Int {
        return scrollPosition
    }

    fun registerPositionSyncListener(positionSyncLis: IPositionSyncListener) {
        // Only one listener is kept; registering another replaces it.
        this.positionSyncLis = positionSyncLis
    }

    fun syncPosition() {
        // Does nothing when no listener is registered.
        positionSyncLis?.onPositionSync()

    }
}
