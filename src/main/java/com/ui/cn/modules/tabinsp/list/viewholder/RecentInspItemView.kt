/*
 * Binds the recent-inspiration card: a rounded, center-cropped background image that opens
 * InspJumperActivity at index 0 when tapped, plus a row of circular portraits. Portraits are
 * written into the existing children of portraitsLayout by index. The layout supplies the image
 * slots and this code only fills them.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.util.TypedValue
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.CircleTransformation
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.modules.tabinsp.inspdetail.InspJumperActivity
import com.ui.cn.modules.tabinsp.list.entity.RecentInspItem

/**
 *  @Desc 最近灵感的item
 */
class RecentInspItemView : BaseItemProvider<RecentInspItem, BaseViewHolder>() {

    override fun viewType(): Int {
        return RecentInspItem.TAG.hashCode()
    }

    override fun layout(): Int {
        return R.layout.item_view_recent_insp
    }

    override fun convert(helper: BaseViewHolder?, data: RecentInspItem?, position: Int) {
        helper?.getView<GlideImageView>(R.id.recentInspImg)?.apply {
            setOnClickListener {
                InspJumperActivity.start(mContext, 0)
            }
            val corner = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()
            val transformation = RadiusTransformation(mContext, corner)
            this.load(data?.background,
                R.color.img_normal_default,
                null,
                CenterCrop(),
                transformation)
        }
        val portraitsLayout = helper?.getView<LinearLayout>(R.id.portraitsLayout)
        data?.portraits?.let {
            // Only as many slots as there are portrait URLs are loaded, so extra children keep
            // whatever image they last had. URLs beyond the child count are skipped, because
            // getChildAt returns null there and the safe cast gives nothing.
            for (index in it.indices) {
                (portraitsLayout?.getChildAt(index) as? GlideImageView)?.apply {
                    val corner =
                        SizeUtils.applyDimension(1.5f, TypedValue.COMPLEX_UNIT_MM).toInt()
                    load(it[index], R.drawable.mine_img_head_def, null, CircleTransformation(corner))
                }
            }
        }
    }
}
