/*
 * Extends DiffUtil's callback, which compares an old and a new list by reporting both sizes,
 * whether two positions hold the same item, and whether that item's contents are unchanged.
 */
package com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment

import androidx.recyclerview.widget.DiffUtil

class InspDiffCallback : DiffUtil.Callback(){
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        TODO("not implemented")
    }

    override fun getOldListSize(): Int {
        TODO("not implemented")
    }

    override fun getNewListSize(): Int {
        TODO("not implemented")
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        TODO("not implemented")
    }

}
