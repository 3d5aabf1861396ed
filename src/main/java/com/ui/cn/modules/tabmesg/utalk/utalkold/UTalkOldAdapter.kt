/*
 * Binds one profile record to each row of item_utalk_old, filling the cover image, name, date,
 * status text and status color.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkold

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.UTalkProfileModel

class UTalkOldAdapter : BaseQuickAdapter<UTalkProfileModel, BaseViewHolder>(R.layout.item_utalk_old) {

    override fun convert(helper: BaseViewHolder, item: UTalkProfileModel) {
        // Loads the thumbnail center-cropped with a radius of 0, and shows the default logo as the
        // placeholder.
        helper.getView<GlideImageView>(R.id.iv_cover)
                .load(item.thumbNail, R.drawable.default_logo, null, CenterCrop(), RadiusTransformation(mContext, 0))
        helper.setText(R.id.tv_name, item.uTalkName)
        helper.setText(R.id.tv_time, item.signDate)
        helper.setText(R.id.tv_status, item.statusName)
        // statusColor is passed as a color value, not a color resource id.
        helper.setTextColor(R.id.tv_status, item.statusColor)
    }
}
