/*
 * Presenter for LoginSettingActivity exposing a title-bar listener that calls the adapter's
 * default back handler before finishing the activity.
 */
package com.ui.cn.modules.tabmine.setting.loginSetting

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.modules.tabmine.setting.LoginSettingActivity

class LoginSettingPresenter(activity: LoginSettingActivity) : BasePresenter<LoginSettingActivity>(activity) {
    val actionListener = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            activity.finish()
        }
    }
}
