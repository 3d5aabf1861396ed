/*
 * Starts third-party social login for a screen. Each of the three methods passes the held view to
 * AccountManager with a callback. On success the callback navigates to the main page and shows a
 * success toast; otherwise it only shows a failure toast.
 */
package com.ui.cn.main.login

import com.ui.cn.base.BaseActivity
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.utils.showToast

open class BaseLoginPresenter<V>(view: BaseActivity<*>) : BasePresenter<BaseActivity<*>>(view) {

    fun wxLogin() {
        AccountManager.g().loginWithWechat(mView) { isSuccess ->
            if (isSuccess) {
                // Navigation runs before the toast, and only when the callback reports success, so
                // a failure leaves the user on the current screen.
                AccountManager.g().turnToMainPage(mView)
                showToast("微信登录成功")
            } else showToast("微信登录失败")
        }
    }

    fun qqLogin() {
        AccountManager.g().loginWithQQ(mView) { isSuccess ->
            if (isSuccess) {
                AccountManager.g().turnToMainPage(mView)
                showToast("QQ登录成功")
            } else showToast("QQ登录失败")
        }
    }

    fun wbLogin() {
        AccountManager.g().loginWithWeiBo(mView) { isSuccess ->
            if (isSuccess) {
                AccountManager.g().turnToMainPage(mView)
                showToast("微博登录成功")
            } else showToast("微博登录失败")
        }
    }
}
