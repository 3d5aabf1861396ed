/*
 * Holds one work's profile and keeps its like and favourite state current. Once
 * listenToActionEvent is called, RxBus like and keep events for the same workId overwrite the flag
 * ("1"/"0") and count strings in place. The companion gives all instances one shared item type and
 * a placeholder factory.
 */
package com.ui.cn.common.entity

import com.ui.cn.common.keep.KeepChangedEvent
import com.ui.cn.common.like.LikeChangedEvent
import com.ui.cn.utils.rxbus.RxBus
import java.io.Serializable

data class WorkProfileModel(
    var workId: String?,            //作品ID
    val workName: String?,          //作品名称
    val thumbNail: String?,         //封面
    val hotDegree: String?,         //热度值
    val author: UserModel?,         //作者信息
    val team: TeamModel?,           //参赛团队信息
    val readNum: String?,           //阅读量
    var keepNum: String?,           //收藏数量
    var likeNum: String?,           //点赞数量
    var commentNum: String?,        //评论数量
    var shareNum: String?,          //分享数量
    val publishTime: String?,       //时间（如：编辑过/投稿于2021/2/20 12:20:32）
    val workDesp: String?,          //作品描述/ 达人介绍
    val workAttributeCode: String?, //作品标记编码 0非精品 1精品
    val workAttribute: String?,     //作品标记文字（如：精品）
    val recommendIdenti: String?,   //推荐标识编码 0非推荐 1推荐
    val matchInfo: String?,         //比赛信息（如：参赛作品）
    val workType: String?,          //1为视频,2 为图片,3 为声音,4为图文
    val workCategory: String? = "0",//作品来源：0为分享,1为应援,2为入围
    val workCopyRightIcons: ArrayList<String>?,    //作品版权图标列表
    val workCopyRightText: String?, //作品版权提示（如：转载请注明出处）
    var isKeep: String?,            //是否收藏 0：否  1：是
    var isLike: String?,            //是否点赞 0：否  1：是
    val shareUrl: String?,          //分享路径
    val shareImg: String?,          //分享图片
    val hide: Int?                  //是否隐藏4为团队作品 0-不是，1-是
) : BaseModel(TAG), Serializable {

    override fun getItemType() = TYPE

    // 监听点赞/收藏变化事件，同步本作品的状态与数量
    fun listenToActionEvent() {
        // The model itself is the subscriber, so both subscriptions are tied to this instance.
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<LikeChangedEvent>() {
            override fun onEvent(likeEvent: LikeChangedEvent?) {
                likeEvent?.let {
                    // This return leaves onEvent, so events for any other work change nothing.
                    if (it.workId != this@WorkProfileModel.workId) return
                    this@WorkProfileModel.isLike = if (it.isLike) "1" else "0"
                    // The event's count replaces likeNum outright: num 12 gives "12", with no
                    // increment done here.
                    this@WorkProfileModel.likeNum = it.num.toString()
                }
            }
        })

        RxBus.getDefault().subscribe(this, object : RxBus.Callback<KeepChangedEvent>() {
            override fun onEvent(keepEvent: KeepChangedEvent?) {
                keepEvent?.let {
                    if (it.workId != this@WorkProfileModel.workId) return
                    // Same rule as for likes: isKeep true gives "1", and keepNum takes the event's
                    // count.
                    this@WorkProfileModel.isKeep = if (it.isKeep) "1" else "0"
                    this@WorkProfileModel.keepNum = it.num.toString()
                }
            }
        })
    }

    companion object {
        const val WORK_TYPE_NONE = "0"
        const val WORK_TYPE_ORIGIN = "1"

        /**
         * Only the companion can reassign TAG, which is passed to BaseModel for every instance.
         */
        var TAG = "WorkProfileModel"
            private set
        /**
         * Evaluated once when the companion loads, so TYPE stays the hash of the initial TAG.
         */
        val TYPE = TAG.hashCode()

        /**
         * A getter, so each read builds a new instance with mostly empty strings and empty author
         * and team.
         */
        val empty: WorkProfileModel
            get() = WorkProfileModel(
                "", "", "", "", UserModel.empty, TeamModel.empty, "", "", "", "", "", "", "",
                "0", "", "", "", "", "0", ArrayList(), "0","0", "", "", "", 0
            )
    }
}
