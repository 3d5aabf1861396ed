/*
 * Settings-screen title bar giving AbsAppTitle the view_setting_title layout and titleBack id,
 * with null for the title resource and -1 in place of a menu id.
 */
package com.ui.cn.modules.tabmine.setting.view

import android.content.Context
import android.util.AttributeSet

import com.ui.cn.R
import com.ui.cn.common.view.title.AbsAppTitle

class SettingTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsAppTitle(context, attrs, defStyleAttr) {

    override fun getResLayout(): Int
        = R.layout.view_setting_title
    override fun getTitleResId(): Nothing?
        = null
    override fun getBackResId(): Int
        = R.id.titleBack
    override fun getMenuResId(): Int
        = -1
}
