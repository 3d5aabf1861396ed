/*
 * Supplies the title-bar listener for NameEditActivity: back runs the adapter's default handling,
 * then finishes the activity.
 */
package com.ui.cn.modules.tabmine.setting

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter

class NameEditPresenter(activity: NameEditActivity) :
    BasePresenter<NameEditActivity>(activity) {

    val actionListener = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            activity.finish()
        }
    }


}
