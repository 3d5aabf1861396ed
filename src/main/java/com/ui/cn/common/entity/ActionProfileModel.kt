/*
 * Serializable list item for one action with one fixed view type hashed from its tag; getEmpty
 * gives a placeholder with every field blank.
 */
package com.ui.cn.common.entity

data class ActionProfileModel(
    val actionId: String?,
    val actionName: String?,
    val actionDescrption: String?,
    val thumbNail: String?,
    val actionTime: String?,
    val actionUrl: String?
) : BaseModel(TAG) {
    override fun getItemType() = TYPE

    companion object {
        const val TAG = "ActionProfileModel"
        val TYPE = TAG.hashCode()
        fun getEmpty() = ActionProfileModel("", "", "", "", "", "")
    }
}
