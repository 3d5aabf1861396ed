/*
 * A plain serializable record of a user's id, name, token, phone, portrait URL and signature, all
 * non-null.
 */
package com.ui.cn.common.entity

import java.io.Serializable

data class UploadMobileModel(
    val userId: String,
    val userName: String,
    val token: String,
    val phone: String,
    val portraitUrl: String,
    val signature: String
) : Serializable
