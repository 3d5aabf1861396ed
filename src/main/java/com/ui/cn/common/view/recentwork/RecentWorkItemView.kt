/*
 * Card view that inflates view_recent_work_item into itself at construction and shows a work's
 * thumbnail through loadImg.
 */
package com.ui.cn.common.view.recentwork

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel

class RecentWorkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_recent_work_item, this, true)
    }

    fun loadImg(data: WorkProfileModel) {
        // The ?. call skips loading when the layout has no recentWorkImg. Otherwise thumbNail is
        // loaded with the default_item_bg_10r drawable, a center crop and corners rounded by 10 mm
        // converted to pixels.
        findViewById<GlideImageView>(R.id.recentWorkImg)?.apply {
            load(
                data.thumbNail,
                R.drawable.default_item_bg_10r,
                null,
                CenterCrop(),
                RadiusTransformation(
                    this@RecentWorkItemView.context,
                    SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt()
                )
            )
        }

    }
}
