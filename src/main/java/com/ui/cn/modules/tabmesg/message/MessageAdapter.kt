/*
 * Binds each MessageModel to an item_main_message row. The unread badge and the time are set on
 * every row, and the message text is cleared first. Then msgType picks the icon and the title.
 * Chat rows and unknown types take the avatar and name from item.user and show content. The four
 * fixed categories use a local drawable and a fixed title, and their message text stays empty.
 */
package com.ui.cn.modules.tabmesg.message

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.common.entity.MessageModel
import com.ui.cn.utils.FormatUtil

class MessageAdapter : BaseQuickAdapter<MessageModel, BaseViewHolder>(R.layout.item_main_message) {

    override fun convert(helper: BaseViewHolder, item: MessageModel) {

        // The badge is hidden when count is zero or negative, but its text is still set.
        helper.setVisible(R.id.tv_count, item.count > 0)
        helper.setText(R.id.tv_count, FormatUtil.formatNum(item.count.toString()))       //消息未读进行设置
        helper.setText(R.id.tv_time, item.time)
        helper.setText(R.id.tv_message, "")              //在每次初始化时先把  (昵称下的)消息文字清空

        when (item.msgType) {

            MessageModel.TYPE_CHAT -> {

                // When user is null, a null URL is passed to loadCircle. The name is set only when
                // user exists and falls back to an empty string.
                helper.getView<GlideImageView>(R.id.iv_icon).loadCircle(item.user?.portraitUrl, R.drawable.mine_img_head_def)
                item.user?.let { helper.setText(R.id.tv_user_name, it.userName ?: "") }

                helper.setText(R.id.tv_message, item.content)      //把后台返回的 聊天文字消息进行显示
            }

            MessageModel.TYPE_DESIGN -> {
                // Fixed-category rows never show content, so the line cleared above stays blank.
                helper.setImageResource(R.id.iv_icon, R.drawable.news_icon_match)
                helper.setText(R.id.tv_user_name, "设计大赛")

            }

            MessageModel.TYPE_SYSTEM -> {
                helper.setImageResource(R.id.iv_icon, R.drawable.news_icon_notice)
                helper.setText(R.id.tv_user_name, "系统通知")

            }

            MessageModel.TYPE_UTALK -> {
                helper.setImageResource(R.id.iv_icon, R.drawable.news_icon_utalk)
                helper.setText(R.id.tv_user_name, "UTalk")

            }

            MessageModel.TYPE_USELECT -> {
                helper.setImageResource(R.id.iv_icon, R.drawable.news_icon_selected)
                helper.setText(R.id.tv_user_name, "小U妹精选")

            }

            else -> {
                // Unlike the chat branch, both the name and the avatar are skipped when user is
                // null. Content is still shown.
                item.user?.run {
                    helper.setText(R.id.tv_user_name, this.userName ?: "")
                    helper.getView<GlideImageView>(R.id.iv_icon).loadCircle(this.portraitUrl, R.drawable.mine_img_head_def)
                }
                helper.setText(R.id.tv_message, item.content)
            }
        }

    }
}
