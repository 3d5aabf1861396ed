package com.ui.cn.common.entity

import java.io.Serializable

/**
 * 启动页配置：广告图 url、隐私协议 priProUrl、意见反馈 feedBackUrl
 */
data class GuideModel(
    val url: String?,
    val priProUrl: String?,
    val feedBackUrl: String?
) : Serializable
