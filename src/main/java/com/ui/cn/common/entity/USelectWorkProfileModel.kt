/*
 * Pairs an optional time string with an optional work profile, and reports the hash of its tag as
 * its item type.
 */
package com.ui.cn.common.entity

import java.io.Serializable

class USelectWorkProfileModel(
    val time:String?,
    val workProfile: WorkProfileModel?
):BaseModel(TAG),Serializable{
    override fun getItemType(): Int {
        return TYPE
    }

    companion object{
        val TAG = "USelectWorkProfileModel"
        val TYPE = TAG.hashCode()
        /**
         * Built anew on each access, using the empty work profile.
         */
        val empty:USelectWorkProfileModel
            get() = USelectWorkProfileModel("",WorkProfileModel.empty)
    }
}
