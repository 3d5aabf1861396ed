/*
 * Holds the page identifier string used for the inspiration page.
 */
package com.ui.cn.common.statistic

class FromPage {


    companion object {
        //灵感页PAGE_INSP
        const val PAGE_INSP = "inspiration"
    }
}
