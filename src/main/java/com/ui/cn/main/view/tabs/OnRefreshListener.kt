/*
 * Implemented by pages that MainTabBar refreshes when their tab is tapped again.
 */
package com.ui.cn.main.view.tabs

interface OnRefreshListener {
    fun onRefresh()
}
