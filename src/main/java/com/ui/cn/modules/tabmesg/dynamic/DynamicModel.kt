/*
 * Holds one notification event: the work it concerns, the users involved, a time string, an event
 * type from the DYNAMIC_TYPE constants and, for comments, the user's comment and the comment it
 * replies to.
 */
package com.ui.cn.modules.tabmesg.dynamic

import com.ui.cn.common.entity.BaseModel
import com.ui.cn.common.entity.CommentModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.entity.WorkProfileModel

import java.io.Serializable

data class DynamicModel(val workProfileModel: WorkProfileModel?,
                        val users: List<UserModel>?,
                        val time: String,
                        val type: Int,
                        val userComment: CommentModel?,
                        val targetComment: CommentModel?
                        ) : BaseModel(TAG), Serializable {
    companion object {
        const val TAG = "DynamicModel"
        /**
         * Every DynamicModel reports this same item type from getItemType, derived from the hash
         * of the TAG string.
         */
        val TYPE = TAG.hashCode()
        const val DYNAMIC_TYPE_LIKE = 0 //点赞
        const val DYNAMIC_TYPE_FOLLOW = 1 //关注
        const val DYNAMIC_TYPE_COLLECT = 2 //收藏
        const val DYNAMIC_TYPE_COMMENT = 3 //评论


        fun getEmpty(): DynamicModel {
            // Placeholder with no work, an empty user list and the like type, which the adapter
            // renders through its single-user like branch.
            return DynamicModel(null, listOf(), "", DYNAMIC_TYPE_LIKE, null, null)
        }
    }

    override fun getItemType(): Int = TYPE

}
