/*
 * Binds each UTalkProfileModel to a row of the item_utalk_guest_old layout. Only the thumbnail is
 * shown: it loads into the row's image view with default_logo as placeholder, then is
 * center-cropped and rounded.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkdetail

import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.UTalkProfileModel

class UTalkOldAdapter : BaseQuickAdapter<UTalkProfileModel, BaseViewHolder>(R.layout.item_utalk_guest_old) {

    override fun convert(helper: BaseViewHolder, item: UTalkProfileModel) {
        // The corner radius uses COMPLEX_UNIT_MM, so 10 is read as millimetres of screen and
        // converted to pixels, then truncated to an Int.
        helper.getView<GlideImageView>(R.id.iv_item_img).load(
                item.thumbNail, R.drawable.default_logo, null,
                CenterCrop(),
                RadiusTransformation(mContext, SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt())
        )
    }

}
