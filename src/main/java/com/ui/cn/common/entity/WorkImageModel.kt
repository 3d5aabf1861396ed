/*
 * Holds one image URL as a list item typed by the hash of the simple class name. empty yields a
 * blank URL.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class WorkImageModel(
        val url: String?): BaseModel(TAG), Serializable{
    override fun getItemType() = TYPE
    companion object{
        val TAG = WorkImageModel::class.simpleName!!
        val TYPE = TAG.hashCode()
        val empty get() = WorkImageModel("")
    }
}
