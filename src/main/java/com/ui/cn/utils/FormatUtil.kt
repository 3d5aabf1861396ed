/*
 * Shortens a decimal digit string for display. Five to eight digits become a count of 万 and nine
 * or more a count of 亿, with at most one decimal place that is truncated, not rounded.
 */
package com.ui.cn.utils

object FormatUtil {

    fun formatNum(num: String?): String {
        if (num == null) return "";

        val length = num.length;
        if (length < 5) {
            /// 小於万
            return num
        } else if (length >= 5 && length < 9) {
            /// 大於等於万
            val centerText = num.substring(0, num.length - 3)
            // Keeps the digits down to the thousands place. "12345" gives "12", the last digit
            // becomes the decimal, so the result is "1.2万"; "10000" gives "10", the trailing zero
            // is dropped, so the result is "1万".
            val builder = StringBuilder(centerText)
            if (builder[builder.length - 1] != '0') {
                builder.insert(builder.length - 1, ".")
            } else {
                builder.deleteCharAt(builder.length - 1)
            }
            return builder.append("万").toString()
        } else {
            val centerText = num.substring(0, num.length - 7)
            val builder = StringBuilder(centerText)
            if (builder[builder.length - 1] != '0') {
                builder.insert(builder.length - 1, ".")
            } else {
                builder.deleteCharAt(builder.length - 1)
            }
            return builder.append("亿").toString()
        }

    }

    private val UNITS = arrayOf("", "万", "亿")

}
