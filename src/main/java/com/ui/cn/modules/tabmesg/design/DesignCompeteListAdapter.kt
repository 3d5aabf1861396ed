/*
 * Fills each item_design_compete row from one ActionProfileModel: the name and time go to two text
 * views, and the thumbnail goes to a GlideImageView. BaseQuickAdapter calls convert for each
 * visible item, and the presenter supplies and replaces the data.
 */
package com.ui.cn.modules.tabmesg.design

import android.util.TypedValue

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.ActionProfileModel

class DesignCompeteListAdapter : BaseQuickAdapter<ActionProfileModel, BaseViewHolder>(R.layout.item_design_compete) {

    override fun convert(helper: BaseViewHolder, item: ActionProfileModel) {
        helper.setText(R.id.tv_item_title, item.actionName)
        helper.setText(R.id.tv_item_time, item.actionTime)
        // The thumbnail is centre-cropped first and then given corners of 10 mm converted to
        // pixels. default_logo is passed as the fallback drawable.
        helper.getView<GlideImageView>(R.id.iv_item_img).load(item.thumbNail, R.drawable.default_logo, null,
                CenterCrop(), RadiusTransformation(mContext, SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()))
    }
}
