/*
 * Callbacks a title bar fires for back, menu and title double-tap.
 */
package com.ui.cn.common.view.title

interface ITitleActionListener {

    //返回按钮
    fun onBackClick()

    //菜单按钮
    fun onMenuClick()

    //双击标题
    fun onTitleDoubleClick()

}
