/*
 * Binds each UTalkProfileModel to an item_utalk_list row. It sets the title from uTalkName and the
 * date from actDate, then loads the thumbnail with default_logo as placeholder, center-cropped and
 * rounded.
 */
package com.ui.cn.modules.tabmesg.utalk.utalklist

import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.UTalkProfileModel

class UTalkListAdapter
    : BaseQuickAdapter<UTalkProfileModel, BaseViewHolder>
(R.layout.item_utalk_list) {

    override fun convert(helper: BaseViewHolder, item: UTalkProfileModel) {
        helper.setText(R.id.tv_title, item.uTalkName)
        helper.setText(R.id.tv_date, item.actDate)
        // The radius is 10 millimetres converted to pixels, which matches the guest-style row in
        // UTalkOldAdapter.
        helper.getView<GlideImageView>(R.id.iv_item_img).load(
                item.thumbNail, R.drawable.default_logo, null,
                CenterCrop(),
                RadiusTransformation(mContext, SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt())
        )
    }

}
