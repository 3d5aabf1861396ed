/*
 * Holds the work the fragment displays and carries out its data actions. It saves the work's
 * thumbnail image through ImageUtil and shows a toast with the outcome, and it supplies the work
 * id for the comment dialog.
 */
package com.ui.cn.modules.tabinsp.inspdetail.detail

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.utils.ImageUtil
import com.ui.cn.utils.showToast

class InspDetailPresenter(val inspDetailFragment: InspDetailFragment) : BasePresenter<InspDetailFragment>(inspDetailFragment) {
    var data: InspWorkModel? = null


    fun saveImageToLocal() {
        // Returns silently, with no toast, when there is no context or no data. Missing fields
        // fall back to empty strings.
        if (inspDetailFragment.context == null || data == null) return

        ImageUtil.saveImageToLocal(
            context = inspDetailFragment.context!!,
            url = data?.workProfile?.thumbNail ?: "",
            name = data?.workProfile?.workName ?: "",
            callback = { saved ->
                showToast(if (saved) "保存成功" else "保存失败")
            },
        )
    }

    fun getWorkId(): String = this.data?.workProfile?.workId ?: ""
}
