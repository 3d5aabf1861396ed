/*
 * Holds one user's profile, login and follow data as a serializable list item. Its item type is
 * the hash of the class's simple name, and isMe compares userId with the id that AccountManager
 * returns.
 */
package com.ui.cn.common.entity

import com.ui.cn.common.AccountManager
import java.io.Serializable

/**
 * 用户信息
 *
 */
data class UserModel(
        var userId: String?,
        var token: String?,
        var phone: String?,
        var portraitUrl: String?,
        var userName: String?,
        var signature: String?,
        var relation: String?,
        var inEvent: Boolean,
        val userCertIcon: ArrayList<String>,
        var actDate: String,
        val loginType: ArrayList<String>,
        var needFollow: Boolean,
        var fansCount: Int,
        var workCount: Int
) : BaseModel(TAG), Serializable {
    companion object {
        const val LOGIN_TYPE_NORMAL = "normal"
        const val LOGIN_TYPE_QQ = "qq"
        const val LOGIN_TYPE_WECHAT = "wechat"
        const val LOGIN_TYPE_WEIBO = "weibo"
        const val RELATION_NONE = "0"
        const val RELATION_I_FOLLOW = "1"
        const val RELATION_FOLLOWED_ME = "2"
        const val RELATION_MUTUAL_FOLLOW = "3"
        val TAG = UserModel::class.simpleName!!
        /**
         * TYPE is the String hash of TAG, so every instance reports the same item type.
         */
        val TYPE = TAG.hashCode()
        /**
         * Builds a new instance on each read, with blank strings, zero counts, no cert icons and
         * QQ and WeChat as the login types.
         */
        val empty get() = UserModel("", "", "", "", "", "", "", false, ArrayList(), "", arrayListOf(LOGIN_TYPE_QQ, LOGIN_TYPE_WECHAT), false, 0, 0)
    }
    override fun getItemType() = TYPE
    /**
     * Calls AccountManager on every read, so the result follows later changes to either id.
     */
    val isMe get() = AccountManager.g().getUserId() == userId
}
