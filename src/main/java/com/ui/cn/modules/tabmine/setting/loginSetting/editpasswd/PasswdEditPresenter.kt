/*
 * Presenter bound to PasswdEditActivity that adds nothing beyond what BasePresenter provides.
 */
package com.ui.cn.modules.tabmine.setting.loginSetting.editpasswd

import com.ui.cn.base.BasePresenter
import com.ui.cn.modules.tabmine.setting.PasswdEditActivity

class PasswdEditPresenter(activity: PasswdEditActivity) : BasePresenter<PasswdEditActivity>(activity)
