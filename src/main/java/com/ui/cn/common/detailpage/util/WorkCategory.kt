/*
 * String codes for a work's category, which DetailRouter compares with
 * WorkProfileModel.workCategory.
 */
package com.ui.cn.common.detailpage.util

class WorkCategory {

    companion object {
        const val CATEGORY_NORMAL = "0"
        const val CATEGORY_JIKE = "1"
    }
}
