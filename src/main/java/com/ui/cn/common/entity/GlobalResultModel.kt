/*
 * Wraps a response's code, message and payload, and byResult sends the payload to onSuccess only
 * when the code is "0" and content is non-null.
 */
package com.ui.cn.common.entity

import com.ui.cn.R
import com.ui.cn.utils.ResourceUtil
import java.io.Serializable

data class GlobalResultModel<D>(
    val errCode: String?,
    val message: String?,
    val content: D?
) : BaseModel(TAG), Serializable {

    fun isOK(): Boolean = errCode == "0"

    override fun getItemType(): Int = TYPE

    /**
     * Example: empty has code "0" but null content, so onError gets its "" message; the string
     * resource is used only when message is null.
     */
    fun byResult(onSuccess: (D) -> Unit = {}, onError: (String) -> Unit = {}) {
        if (isOK() && content !== null) onSuccess(content)
        else onError(message ?: ResourceUtil.getString(R.string.request_fail))
    }

    companion object {
        val TAG = "GlobalResultModel"
        val TYPE = TAG.hashCode()

        val empty: GlobalResultModel<Any>
            get() = GlobalResultModel("0", "", null)

        fun <T> getError(errorMsg: String): GlobalResultModel<T> {
            return GlobalResultModel("1", errorMsg, null)
        }

    }

}
