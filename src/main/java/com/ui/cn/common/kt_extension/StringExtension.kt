/*
 * Applies the same phone rule as EditText.isPhoneNo. A string of only spaces returns false.
 */
package com.ui.cn.common.kt_extension

// 去掉空格后以 1 开头且为 11 位即视为手机号
fun String.isPhone() : Boolean{
    if (isEmpty()) return false
    var phoneStr = this.replace(" ","")
    return phoneStr.startsWith("1") && phoneStr.length == 11
}
