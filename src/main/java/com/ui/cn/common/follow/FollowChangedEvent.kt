package com.ui.cn.common.follow

/**
 * 关注事件
 */
class FollowChangedEvent(
    val userId: String,
    //0未关注 1已关注 2关注我 3互相关注
    val relation: String)
