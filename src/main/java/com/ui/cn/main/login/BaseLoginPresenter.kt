package com.ui.cn.main.login

import android.app.Activity

import androidx.lifecycle.LifecycleOwner

import com.ui.cn.base.BaseActivity
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.utils.showToast

/**
 * Shared by login screens; each method below runs one third-party login and reports the result
 * with a toast.
 */
open class BaseLoginPresenter<V>(view: BaseActivity<*>) : BasePresenter<BaseActivity<*>>(view) {

    fun wxLogin() {
        // The callback gets true on success; only then does it move to the main page, otherwise it
        // just toasts.
        AccountManager.g().loginWithWechat(mView as LifecycleOwner) { isLS ->
            if (isLS) {
                AccountManager.g().turnToMainPage(mView as Activity)
                showToast("微信登录成功")
            } else showToast("微信登录失败")
        }
    }

    fun qqLogin() {
        AccountManager.g().loginWithQQ(mView as BaseActivity<*>) { isLS ->
            if (isLS) {
                AccountManager.g().turnToMainPage(mView as Activity)
                showToast("QQ登录成功")
            } else showToast("QQ登录失败")
        }
    }

    fun wbLogin() {
        AccountManager.g().loginWithWeiBo(mView as BaseActivity<*>) { isLS ->
            if (isLS) {
                AccountManager.g().turnToMainPage(mView as Activity)
                showToast("微博登录成功")
            } else showToast("微博登录失败")
        }
    }
}
