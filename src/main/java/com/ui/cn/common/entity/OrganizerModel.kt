/*
 * Holds an organizer's nullable id, name and logo, and reports the hash of its tag as its item
 * type.
 */
package com.ui.cn.common.entity

import java.io.Serializable

/**
 * Description:TODO("主办方")
 */
data class OrganizerModel(
    val orgId:String?,
    val orgName:String?,
    val orgLogo:String?
):BaseModel(TAG),Serializable{
    override fun getItemType(): Int {
        return TYPE
    }

    companion object{
        val TAG = "OrganizerModel"
        val TYPE = TAG.hashCode()
        /**
         * Each read returns a fresh instance with empty strings.
         */
        val empty:OrganizerModel
        get() = OrganizerModel("","","")
    }
}
