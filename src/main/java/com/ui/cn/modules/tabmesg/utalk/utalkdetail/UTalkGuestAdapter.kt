/*
 * Binds each guest row: a centre-cropped portrait with 10 mm rounded corners and the identity and
 * name texts. The last row gets a 20 mm right margin so the horizontal list ends with a gap, and
 * every other row has its margin reset to 0, because rows are recycled and may keep an earlier
 * margin.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkdetail

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.GuestModel

class UTalkGuestAdapter :
    BaseQuickAdapter<GuestModel, BaseViewHolder>(R.layout.item_utalk_guest) {

    override fun convert(helper: BaseViewHolder, item: GuestModel) {
        // 最后一个，设置右侧边距
        if (helper.adapterPosition == data.size - 1) {
            val itemView: View = helper.itemView
            val right: Int = SizeUtils.applyDimension(20f, TypedValue.COMPLEX_UNIT_MM).toInt()
            // Assumes the row root's layout params are MarginLayoutParams, otherwise the cast
            // throws ClassCastException.
            val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
            lp.rightMargin = right
            itemView.layoutParams = lp
        } else {
            // A recycled row may still carry the last row's margin.
            helper.itemView.layoutParams = (helper.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply { rightMargin = 0 }
        }
        // The corner radius is 10 millimetres converted to pixels, and default_logo is used as the
        // placeholder image.
        helper.getView<GlideImageView>(R.id.iv_item_guest_main_image).load(item.portraitUrl,
            R.drawable.default_logo,
            null,
            CenterCrop(),
            RadiusTransformation(mContext,
                SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()))
        // setText returns the holder, so the two texts are set in one chain.
        helper.setText(R.id.tv_item_guest_identity, item.identity)
            .setText(R.id.tv_item_guest_name, item.guestName)
    }

}
