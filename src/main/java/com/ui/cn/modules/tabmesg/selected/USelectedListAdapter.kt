/*
 * Binds one selected work per row: the author's avatar and name, the attribute text, read, like
 * and comment counts, publish time and a cover image. The fields come from the item's workProfile
 * and its author, and each group is bound only when that object is non-null.
 */
package com.ui.cn.modules.tabmesg.selected

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.USelectWorkProfileModel

class USelectedListAdapter : BaseQuickAdapter<USelectWorkProfileModel, BaseViewHolder>(R.layout.item_u_selected) {
    override fun convert(helper: BaseViewHolder, item: USelectWorkProfileModel) {
        item.workProfile?.run {
            author?.run{
                helper.getView<GlideImageView>(R.id.iv_photo)
                    .loadCircle(portraitUrl, R.drawable.mine_img_head_def)
                helper.setText(R.id.tv_userName, userName)
            }
            helper.setText(R.id.tv_workAttribute, workAttribute)
            helper.setText(R.id.browseCountTV, readNum)
            helper.setText(R.id.likeCountTV, likeNum)
            helper.setText(R.id.commentCountTV, commentNum)
            helper.setText(R.id.timeTV, publishTime)
            helper.getView<GlideImageView>(R.id.coverIV).load(
                thumbNail,
                R.drawable.default_item_bg_5r,
                null,
                CenterCrop(),
                RadiusTransformation(mContext, 0)
            )
        }
        // This sits outside the null checks, so a photo tap always reaches the activity's
        // item-child listener, even for rows without a workProfile.
        helper.addOnClickListener(R.id.iv_photo)
    }
}
