/*
 * Callback that receives the new page index when the page changes.
 */
package com.ui.cn.modules.tabinsp.inspdetail

interface OnPageChangeListener {
    fun onPageChange(position: Int)
}
