/*
 * Binds each work item into a row made of an avatar, registered as a child click target, and a
 * cover image loaded from the item's thumbnail.
 */
package com.ui.cn.modules.tabmesg.message.comment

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

class MsgCommentAdapter(
) : BaseQuickAdapter<WorkProfileModel, BaseViewHolder>(R.layout.item_msg_comment) {

    override fun convert(helper: BaseViewHolder, item: WorkProfileModel) {
        val userView = helper.getView<GlideImageView>(R.id.iv_head)
        userView.loadCircle("", R.drawable.mine_img_head_def)
        // Registering the view sends taps on it to the adapter's item-child click listener instead
        // of the row click listener.
        helper.addOnClickListener(R.id.iv_head)

        val coverView = helper.getView<GlideImageView>(R.id.imageView)

        // CenterCrop runs before the corner rounding, so the corners are cut on the cropped
        // bitmap. The radius is 5 millimetres converted to pixels, and the default drawable is
        // passed in for when no thumbnail is shown.
        coverView.load(
                item.thumbNail,R.drawable.default_item_bg_5r, null, *arrayOf<Transformation<Bitmap>>(
                CenterCrop(),
                RadiusTransformation(
                        mContext, SizeUtils.applyDimension(
                        5f,
                        TypedValue.COMPLEX_UNIT_MM
                ).toInt()
                )
        )
        )
    }



}
