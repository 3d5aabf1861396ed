/*
 * Callbacks that UserInterActionBar fires when its comment or share item is tapped.
 */
package com.ui.cn.common.detailpage.view

interface IUserInterAction {

    fun onShare()

    fun onComment()
}
