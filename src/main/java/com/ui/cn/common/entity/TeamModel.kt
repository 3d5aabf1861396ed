/*
 * Holds a team's portrait, name and certification icon list, with an item type taken from the hash
 * of its tag.
 */
package com.ui.cn.common.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Description:TODO("团队模型"),
 */
data class TeamModel(
    val portraitUrl:String?,
    val teamName:String,
    val teamCertIcon: ArrayList<String>
):BaseModel(TAG),Serializable{
    override fun getItemType(): Int {
        return TYPE
    }

    companion object{
        const val TAG = "TeamModel"
        val TYPE = TAG.hashCode()
        /**
         * The getter makes a new instance on each access, so the empty icon list is never shared
         * between callers.
         */
        val empty:TeamModel
        get() = TeamModel("","", ArrayList())
    }
}
