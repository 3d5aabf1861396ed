/*
 * Presenter for PhoneNEditActivity; its actionListener handles a back click by calling the default
 * handler and then finishing the activity.
 */
package com.ui.cn.modules.tabmine.setting.loginSetting.editphone

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.modules.tabmine.setting.PhoneNEditActivity

class PhoneNEditPresenter(activity: PhoneNEditActivity) : BasePresenter<PhoneNEditActivity>(activity) {
    val actionListener = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            activity.finish()
        }
    }
}
