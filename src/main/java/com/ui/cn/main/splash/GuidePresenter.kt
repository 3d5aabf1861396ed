/*
 * Chooses the screen that follows the guide: MainActivity for a logged-in user, otherwise
 * LoginActivity.
 */
package com.ui.cn.main.splash

import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.main.MainActivity
import com.ui.cn.main.login.LoginActivity
import org.jetbrains.anko.startActivity

class GuidePresenter(view: GuideActivity) : BasePresenter<GuideActivity>(view) {
    fun jumpNext() {
        if (AccountManager.g().isUserLogin()) {
            mView.startActivity<MainActivity>()
        } else {
            mView.startActivity<LoginActivity>()
        }
        // Finishing removes the guide from the back stack, so Back from the next screen does not
        // return to it.
        mView.finish()
    }
}
