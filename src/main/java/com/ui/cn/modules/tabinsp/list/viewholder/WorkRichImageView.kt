/*
 * Binds a rich-content image row. The image is first fetched as a bitmap to learn its aspect
 * ratio; the row is then resized to full screen width, and the image is shown with FitCenter. Each
 * row keeps its pending Glide target in a view tag so that a rebind can cancel the earlier load
 * before starting a new one.
 */
package com.ui.cn.modules.tabinsp.list.viewholder

import android.graphics.Bitmap
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.common.entity.WorkImageModel

class WorkRichImageView : BaseItemProvider<WorkImageModel, BaseViewHolder>() {
    override fun viewType(): Int {
        return WorkImageModel.TYPE
    }

    override fun layout(): Int {
        return R.layout.item_view_rich_image
    }

    override fun convert(helper: BaseViewHolder?, data: WorkImageModel?, position: Int) {
        if (data == null || helper == null) {
            return
        }

        val view = helper.getView<GlideImageView>(R.id.richIMG)
        // A recycled row first cancels the load it started for its earlier image.
        Glide.with(mContext).clear(view.getTag(R.id.richIMG) as? Target<*>)
        // The returned target is stored under the same tag key the clear call reads, which lets
        // the next bind of this holder find and cancel it.
        view.setTag(R.id.richIMG, Glide.with(mContext).asBitmap().load(data.url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                val width = resource.width
                val height = resource.height
                // The scale is height over width. For example, an 800x600 bitmap gives 0.75, and
                // on a 1080-pixel-wide screen the row becomes 1080x810.
                val scale: Float = height.toFloat() / width

                val params = view.layoutParams
                params.width = ScreenUtils.getScreenWidth()
                params.height = (params.width * scale).toInt()
                view.layoutParams = params
                // GIFs are reloaded from the URL because the asBitmap request decodes a still
                // image. Other images reuse the bitmap already fetched.
                if (data.url?.endsWith(".gif") == true) {
                    view.load(
                        data.url,
                        R.color.img_normal_default,
                        null,
                        FitCenter()
                    )
                } else {
                    view.load(
                        resource,
                        R.color.img_normal_default,
                        null,
                        FitCenter()
                    )
                }
            }
        }))
    }
}
