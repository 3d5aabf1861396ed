/*
 * Carries a work's id, its new like state and updated count.
 */
package com.ui.cn.common.like

class LikeChangedEvent(val workId: String, val isLike: Boolean, val num: Int)
