/*
 * Opens the detail screen for a work: InspDetailActivity when its workCategory equals
 * CATEGORY_JIKE ("1"), and DetailActivity for every other value.
 */
package com.ui.cn.common.detailpage.util

import android.content.Context
import com.ui.cn.common.detailpage.DetailActivity
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.modules.tabinsp.inspdetail.detail.InspDetailActivity

class DetailRouter {

    companion object {
        fun jump2Detail(context: Context, workProfileModel: WorkProfileModel) {
            // A null category maps to a value that is not CATEGORY_JIKE, so it goes to
            // DetailActivity.
            val workCategory = workProfileModel.workCategory ?: ""
            if (workCategory != WorkCategory.CATEGORY_JIKE) {
                DetailActivity.start(context, workProfileModel)
            } else {
                InspDetailActivity.start(context, workProfileModel)
            }
        }
    }
}
