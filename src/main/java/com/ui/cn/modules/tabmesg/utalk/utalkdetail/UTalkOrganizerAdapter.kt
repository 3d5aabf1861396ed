/*
 * Shows a list of image addresses. Each string fills the image view of one item_utalk_organizer
 * row.
 */
package com.ui.cn.modules.tabmesg.utalk.utalkdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.ui.cn.R

class UTalkOrganizerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_utalk_organizer) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // The string goes to the loader as is, and default_logo stands in while it loads.
        helper.getView<GlideImageView>(R.id.iv_item_img).load(item, R.drawable.default_logo)
    }
}
