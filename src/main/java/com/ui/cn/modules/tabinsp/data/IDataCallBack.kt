/*
 * Receives loaded data with a more-pages flag, or an error message.
 */
package com.ui.cn.modules.tabinsp.data

interface IDataCallBack<T> {
    fun onSuccess(data: T, hasMore: Boolean)
    fun onError(msg: String)
}
