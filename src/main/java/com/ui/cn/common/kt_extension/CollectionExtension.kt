/*
 * Bounds-checked list read; indexes outside 0 until size return null.
 */
package com.ui.cn.common.kt_extension

import java.util.ArrayList

// 越界时返回 null，而不是抛出异常
fun <T> ArrayList<T>.safeGet(index: Int): T? {
    return if (index in 0 until size) {
        get(index)
    } else {
        null
    }
}
