/*
 * Presenter for UserInfoActivity whose title-bar listener runs the base back handling and then
 * finishes the activity.
 */
package com.ui.cn.modules.tabmine.setting

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter

class UserInfoPresenter(activity: UserInfoActivity) : BasePresenter<UserInfoActivity>(activity) {
    val actionListener = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            activity.finish()
        }
    }
}
