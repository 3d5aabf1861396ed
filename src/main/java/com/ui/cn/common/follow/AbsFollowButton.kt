/*
 * Follow toggle button that maps a relation code to one of four abstract looks, which subclasses
 * draw. setStatus stores the code and redraws. request sends a follow or unfollow for userId
 * through MockApi. sendEvent redraws from the server's returned relation and posts it on RxBus as
 * a FollowChangedEvent. request casts the view's context to LifecycleOwner, so that context must
 * be one or the cast throws.
 */
package com.ui.cn.common.follow

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.ui.cn.common.MockApi
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.AbsToggleButton
import com.ui.cn.utils.rxbus.RxBus

/**
 * @组件描述：
 * 关注按钮
 */
abstract class AbsFollowButton : AbsToggleButton {
    //0未关注 1已关注 2关注我 3互相关注
    private var mStatus: String = ""
    /**
     * Id sent with each follow request and each posted event; set it before the button is toggled.
     */
    var userId = ""

    constructor(context: Context) : super(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)


    abstract fun setFollow()

    abstract fun setNonFollow()

    abstract fun setFollowMe()

    abstract fun setMutualFollow()

    //0未关注 1已关注 2关注我 3互相关注
    fun setStatus(status: String?) {
        // Null becomes "0".
        mStatus = status ?: "0"
        update()
    }

    //更新UI
    private fun update() {
        // A code matching none of the four UserModel relation constants leaves the current look
        // unchanged.
        when (mStatus) {
            UserModel.RELATION_NONE -> {
                setNonFollow()
            }
            UserModel.RELATION_I_FOLLOW -> {
                setFollow()
            }
            UserModel.RELATION_FOLLOWED_ME -> {
                setFollowMe()
            }
            UserModel.RELATION_MUTUAL_FOLLOW -> {
                setMutualFollow()
            }
            else -> { }
        }
    }


    /**
     * @param select true 关注
     *               false 取消关注
     */
    override fun request(
        select: Boolean,
        callback: (GlobalResultModel<Any>) -> Unit
    ) {
        // select true sends "1" and false sends "0"; the callback receives the server result.
        MockApi.g().commitFollow(
            userId, if (select) "1" else "0",
            context as LifecycleOwner, callback
        )
    }


    /**
     * @param serverReturn 后台传递
     */
    override fun sendEvent(
        select: Boolean,
        serverReturn: Any?
    ) {
        update()
        // The server reply is read as a relation string, and null or a non-string reply counts as
        // "0". mStatus keeps its old value here.
        when (serverReturn as? String
            ?: "0") {
            UserModel.RELATION_NONE -> {
                setNonFollow()
            }
            UserModel.RELATION_I_FOLLOW -> {
                setFollow()
            }
            UserModel.RELATION_FOLLOWED_ME -> {
                setFollowMe()
            }
            UserModel.RELATION_MUTUAL_FOLLOW -> {
                setMutualFollow()
            }
            else -> { }
        }
        // Posts the same coerced relation, so listeners see the state the button now shows.
        RxBus.getDefault().post(
            FollowChangedEvent(
                userId,
                serverReturn as? String ?: "0"
            )
        )
    }
}
