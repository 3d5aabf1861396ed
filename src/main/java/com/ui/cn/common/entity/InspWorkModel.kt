/*
 * Wraps one work profile as a list item typed by its tag's hash.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class InspWorkModel(
    val workProfile: WorkProfileModel?
) : BaseModel(TAG), Serializable {

    override fun getItemType(): Int = TYPE

    companion object {
        val TAG = "InspWorkModel"
        val TYPE = TAG.hashCode()

        /**
         * Builds a new instance on each access, nesting WorkProfileModel.empty rather than a null
         * profile.
         */
        val empty: InspWorkModel
            get() = InspWorkModel(WorkProfileModel.empty)
    }

}
