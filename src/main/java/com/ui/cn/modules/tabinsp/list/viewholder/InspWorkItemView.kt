/*
 * Binds one inspiration work tile: the work's thumbnail is loaded center-cropped with rounded
 * corners, and a tap opens InspJumperActivity. Each bind picks one of three background drawables
 * at random as the placeholder. So the same row may show a different placeholder each time it is
 * rebound.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.util.TypedValue
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.modules.tabinsp.inspdetail.InspJumperActivity
import kotlin.random.Random

/**
 *  @Desc 灵感作品的item
 */
class InspWorkItemView : BaseItemProvider<InspWorkModel, BaseViewHolder>() {

    // 随机取个图
    private val randomImageHolder = listOf(R.drawable.insp_work_item_bg_1,
        R.drawable.insp_work_item_bg_2,
        R.drawable.insp_work_item_bg_3)

    override fun viewType(): Int {
        // The view type is TAG's hashCode, so it must differ from the types of every other
        // provider registered on the same adapter.
        return InspWorkModel.TAG.hashCode()
    }

    override fun layout(): Int {
        return R.layout.item_view_work_insp
    }

    override fun convert(helper: BaseViewHolder?, data: InspWorkModel?, position: Int) {
        helper?.getView<GlideImageView>(R.id.inspWorkImg)?.apply {
            setOnClickListener {
                // The adapter position is shifted down by one before it is passed, so the row at
                // position 3 opens index 2.
                InspJumperActivity.start(mContext, position - 1)
            }
            val thumbNail = data?.workProfile?.thumbNail
            val randomIndex = Random.nextInt(randomImageHolder.size)
            // COMPLEX_UNIT_MM converts 10 millimetres to pixels for the corner radius, so the
            // radius in pixels grows with screen density.
            val corner = SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()
            val transformation = RadiusTransformation(mContext, corner)
            this.load(
                thumbNail,
                randomImageHolder[randomIndex],
                null,
                CenterCrop(),
                transformation
            )
        }
    }
}
