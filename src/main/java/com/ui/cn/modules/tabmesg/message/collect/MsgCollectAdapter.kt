/*
 * Binds WorkProfileModel items to item_msg_collect rows. Each row gets a circular head image with
 * a default drawable, and a thumbnail that is first cropped to fill its view and then given
 * rounded corners. The head view is registered as a child click target so that an item-child
 * listener, rather than the row listener, handles taps on it.
 */
package com.ui.cn.modules.tabmesg.message.collect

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

class MsgCollectAdapter : BaseQuickAdapter<WorkProfileModel, BaseViewHolder>(R.layout.item_msg_collect) {

    override fun convert(helper: BaseViewHolder, item: WorkProfileModel) {
        helper.getView<GlideImageView>(R.id.civHead).loadCircle("", R.drawable.mine_img_head_def)
        // Taps on civHead go to the adapter's item-child click listener, not the row click
        // listener.
        helper.addOnClickListener(R.id.civHead)

        helper.getView<GlideImageView>(R.id.imageView).apply {
            //圆角和裁剪
            val transformations = mutableListOf<Transformation<Bitmap>>()
            // CenterCrop is added before the radius, so the corners are rounded on the already
            // cropped bitmap.
            transformations.add(CenterCrop())
            transformations.add(
                RadiusTransformation(
                    mContext,
                    SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM).toInt()
                )
            )
            // The transformations are spread as varargs, and default_item_bg_5r is the fallback
            // drawable.
            load(item.thumbNail, R.drawable.default_item_bg_5r, null, *transformations.toTypedArray())
        }


    }

}
