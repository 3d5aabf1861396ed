/*
 * Implements ISetting with empty bodies, so each of its callbacks does nothing here. The working
 * member is actionListener, which finishes SettingActivity on title-bar back.
 */
package com.ui.cn.modules.tabmine.setting

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.view.title.TitleActionAdapter

class SettingPresenter(activity: SettingActivity) :
    BasePresenter<SettingActivity>(activity), ISetting
{

    override fun onUserInfoClick() {

    }

    override fun onMessageSwitchToggle() {
    }

    override fun onLoginManagerClick() {
    }

    override fun onAboutClick() {
    }

    override fun onFeedBackClick() {
    }

    override fun onCheckUpdate() {
    }

    override fun onLogoutClick() {
    }

    // SettingActivity reads this field in initListener, so it must exist once the presenter is
    // created.
    val actionListener = object : TitleActionAdapter() {
        override fun onBackClick() {
            super.onBackClick()
            activity.finish()
        }
    }


}
