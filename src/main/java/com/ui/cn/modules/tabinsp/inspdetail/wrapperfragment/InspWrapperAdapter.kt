/*
 * Feeds a ViewPager2 one InspDetailFragment per InspWorkModel, taking count, items and stable ids
 * from the view model held by InspDataManager; with no view model the pager is empty.
 */
package com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailFragment

class InspWrapperAdapter(val fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return InspDataManager.g().detailViewModel?.size() ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        val inspWorkModel =
            InspDataManager.g().detailViewModel?.get(position) as InspWorkModel
        return InspDetailFragment.newInstance(inspWorkModel)
    }

    /**
     * FragmentStateAdapter matches saved fragments by these ids, so after a delete containsItem
     * reports false for the removed workId and that page's fragment is dropped; a null id falls
     * back to 0.
     */
    override fun getItemId(position: Int): Long {
        return InspDataManager.g().detailViewModel?.getItemId(position) ?: 0
    }

    override fun containsItem(itemId: Long): Boolean {
        return InspDataManager.g().detailViewModel?.containsItem(itemId) ?: false
    }

}
