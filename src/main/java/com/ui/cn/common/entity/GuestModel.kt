/*
 * Holds one guest's profile text fields as a list item whose item type is the hash of its tag.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class GuestModel(
    val guestId: String?,
    val guestName: String?,
    val portraitUrl: String?,
    val identity: String?,
    val descriptionTitle: String?,
    val description: String?
) : BaseModel(TAG), Serializable {

    override fun getItemType(): Int = TYPE

    companion object {
        val TAG = "GuestModel"
        val TYPE = TAG.hashCode()

        /**
         * Because this is a getter, each read builds a fresh instance rather than sharing one.
         */
        val empty: GuestModel
            get() = GuestModel("", "", "", "", "", "")
    }

}
