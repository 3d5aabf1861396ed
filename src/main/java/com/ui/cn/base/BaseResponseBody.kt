/*
 * Generic response envelope holding an error code, message text and an optional typed payload.
 */
package com.ui.cn.base

class BaseResponseBody<T> {
    var errCode: String? = "0"
    var message: String? = ""
    var content: T? = null

}
