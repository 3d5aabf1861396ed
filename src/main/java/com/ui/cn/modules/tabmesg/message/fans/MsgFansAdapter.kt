/*
 * Binds each UserModel to a fan row: a circular avatar with a default image, the date, the
 * nickname, and a follow button given the user's id and relation.
 */
package com.ui.cn.modules.tabmesg.message.fans

import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.common.entity.UserModel

class MsgFansAdapter(private val owner: LifecycleOwner) :
    BaseQuickAdapter<UserModel, BaseViewHolder>(R.layout.item_msg_fans) {

    override fun convert(helper: BaseViewHolder, item: UserModel) {
        helper.getView<GlideImageView>(R.id.iv_avatar).loadCircle(item.portraitUrl, R.drawable.mine_img_head_def)
        helper.setText(R.id.tv_date, item.actDate)
        helper.addOnClickListener(R.id.iv_avatar)
        helper.addOnClickListener(R.id.fl_person)
        helper.setText(R.id.tv_nickname, item.userName)
        // A null userId becomes an empty string and a null relation becomes "0", so the button
        // never receives null.
        helper.getView<MsgFansFollowBtn?>(R.id.bt_attention)?.userId = item.userId ?: ""
        helper.getView<MsgFansFollowBtn?>(R.id.bt_attention)?.setStatus(item.relation ?: "0")
    }
}
