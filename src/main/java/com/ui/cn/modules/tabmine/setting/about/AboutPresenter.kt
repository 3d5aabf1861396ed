/*
 * Gives AboutActivity a title-bar listener that, on back click, first runs the adapter's default
 * handling and then finishes the activity.
 */
package com.ui.cn.modules.tabmine.setting.about

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.modules.tabmine.setting.AboutActivity

class AboutPresenter(activity: AboutActivity) : BasePresenter<AboutActivity>(activity) {
    val actionListener = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            activity.finish()
        }
    }
}
