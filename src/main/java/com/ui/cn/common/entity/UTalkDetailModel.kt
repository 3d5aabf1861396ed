/*
 * Groups a current talk profile with a list of older ones, and is typed by the hash of its tag.
 */
package com.ui.cn.common.entity

import java.io.Serializable

class UTalkDetailModel(
    val uTalkProfileModel: UTalkProfileModel?,
    val oldUTalk:List<UTalkProfileModel>
):BaseModel(TAG),Serializable{
    override fun getItemType(): Int {
        return TYPE
    }

    companion object{
        val TAG = "UTalkDetailModel"
        val TYPE = TAG.hashCode()
        /**
         * Each access yields a new instance with an empty list of older talks.
         */
        val empty:UTalkDetailModel
            get() = UTalkDetailModel(UTalkProfileModel.empty,emptyList())
    }
}
