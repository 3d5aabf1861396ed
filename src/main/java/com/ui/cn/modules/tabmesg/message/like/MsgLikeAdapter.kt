/*
 * Binds one WorkProfileModel row. The avatar shows the default head image in a circle and is
 * registered as a clickable child. The cover is the item's thumbnail, cropped and given rounded
 * corners.
 */
package com.ui.cn.modules.tabmesg.message.like

import android.graphics.Bitmap
import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel

/**
 * 消息页面-赞
 */
class MsgLikeAdapter : BaseQuickAdapter<WorkProfileModel, BaseViewHolder>(R.layout.item_msg_like) {

    override fun convert(helper: BaseViewHolder, item: WorkProfileModel) {
        helper.getView<GlideImageView>(R.id.iv_circle_head).loadCircle("", R.drawable.mine_img_head_def)
        /** 设置点击事件 */
        helper.addOnClickListener(R.id.iv_circle_head)
        /** 封面图 */
        val transformations = arrayOf<Transformation<Bitmap>>(CenterCrop(),
                RadiusTransformation(mContext, SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM).toInt()))
        // The thumbnail is center-cropped and given corners of 5 millimetres, converted to pixels
        // and truncated to an Int. default_item_bg_5r shows as the placeholder.
        helper.getView<GlideImageView>(R.id.imageView).load(
                item.thumbNail,
                R.drawable.default_item_bg_5r,
                null,
                *transformations)
    }
}
