/*
 * Binds each WorkProfileModel to an item_expr_recommend row, showing the title, the read count
 * formatted by FormatUtil, the publish time and a thumbnail with rounded corners. When the model
 * has an author, the row also gets a circular portrait, the author's name and a row of
 * certification icons that is rebuilt on every bind. The portrait is registered as a child click
 * view, so taps on it reach the fragment's child click listener instead of the row click listener.
 */
package com.ui.cn.modules.tabexpr.recommend

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.utils.FormatUtil

class ExprRecommendAdapter : BaseQuickAdapter<WorkProfileModel, BaseViewHolder>(R.layout.item_expr_recommend) {

    override fun convert(helper: BaseViewHolder, item: WorkProfileModel) {
        // Without this call BaseQuickAdapter would not report portrait taps to
        // setOnItemChildClickListener.
        helper.addOnClickListener(R.id.iv_author_head)
        helper.setText(R.id.tv_title, item.workName)
        helper.setText(R.id.tv_readNum,FormatUtil.formatNum(item.readNum))
        helper.setText(R.id.tv_dateTime,item.publishTime)
        // default_logo shows until the image loads; CenterCrop runs before RadiusTransformation,
        // so the corners are rounded on the cropped image.
        helper.getView<GlideImageView>(R.id.iv_img).load(item.thumbNail, R.drawable.default_logo, null, CenterCrop(), RadiusTransformation(mContext, SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM).toInt()))

        val authorModel = item.author
        if (authorModel != null) {
            helper.getView<GlideImageView>(R.id.iv_author_head).loadCircle(authorModel.portraitUrl, R.drawable.mine_img_head_def)
            helper.setText(R.id.tv_author_name, authorModel.userName)
            // Cleared on every bind so a recycled row does not keep another author's icons
            val ll_cert_icon = helper.getView<LinearLayout>(R.id.ll_cert_icon)
            ll_cert_icon.removeAllViews()
            if (!authorModel.userCertIcon.isNullOrEmpty()) {
                authorModel.userCertIcon?.forEach {
                    val imgView = GlideImageView(mContext)
                    // Added before the params are read, because a new view only gets its
                    // LinearLayout params when addView attaches it.
                    ll_cert_icon.addView(imgView)
                    val params = imgView.layoutParams
                    params.height = SizeUtils.applyDimension(16f, TypedValue.COMPLEX_UNIT_MM).toInt()
                    params.width = SizeUtils.applyDimension(16f, TypedValue.COMPLEX_UNIT_MM).toInt()
                    val margin = SizeUtils.applyDimension(5f, TypedValue.COMPLEX_UNIT_MM).toInt()
                    // Only the left margin changes, the others are kept
                    val marginParams = imgView.layoutParams as ViewGroup.MarginLayoutParams
                    marginParams.leftMargin = margin
                    imgView.layoutParams = marginParams
                    // params and marginParams are the same object, so this assignment keeps the
                    // left margin set above.
                    imgView.layoutParams = params
                    imgView.load(it)
                }
            }
        }
    }
}
