package com.ui.cn.common.keep

/**
 * 收藏事件
 */
class KeepChangedEvent(
    val workId: String,
    val isKeep: Boolean,
    val num: Int
)
