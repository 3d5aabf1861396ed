package com.ui.cn.modules.tabmine.setting.about

import android.content.Context
import android.util.AttributeSet

import com.ui.cn.R
import com.ui.cn.common.view.title.AbsAppTitle

class AboutTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsAppTitle(context, attrs, defStyleAttr) {

    override val resLayout: Int
        get() = R.layout.view_about_title
    /**
     * The type Nothing? admits only null, so this title never supplies a title string resource.
     */
    override val titleResId: Nothing?
        get() = null
    override val backResId: Int
        get() = R.id.titleBack
    override val menuResId: Int
        get() = -1
}
