/*
 * Holds the ordered models shown as detail pages and answers position lookups and stable-id
 * queries, where an item's id is its work profile's workId parsed as a Long. Callers append with
 * addData, remove by workId with delete, and reset with clear.
 */
package com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment

import androidx.lifecycle.ViewModel

import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.InspWorkModel

class InspDetailViewModel : ViewModel() {

    private val detailList: MutableList<BaseModel> = mutableListOf()

    fun size() = detailList.size

    fun addData(list: ArrayList<BaseModel>) = detailList.addAll(list)

    fun get(position: Int) = detailList[position]

    /**
     * Every stored element must be an InspWorkModel or the cast throws; a missing profile or
     * workId yields null.
     */
    fun getItemId(position: Int): Long? {
        val inspWorkModel = detailList[position] as InspWorkModel
        return inspWorkModel.workProfile?.workId?.toLong()
    }

    fun containsItem(itemId: Long): Boolean {
        var result = false
        for (model in detailList) {
            val workId = (model as InspWorkModel).workProfile?.workId
            if (workId != null && itemId == workId.toLong()) {
                result = true
                break
            }
        }
        return result
    }

    fun clear() = detailList.clear()

    /**
     * If several entries share the workId, the loop keeps the last match, so only that one is
     * removed.
     */
    fun delete(workId: String) {
        var targetModel:BaseModel? = null
        detailList.forEach {
            if(it is InspWorkModel && it.workProfile?.workId == workId) targetModel = it
        }
        targetModel?.let { detailList.remove(it) }
    }
}
