/*
 * Sends username and password logins to the API and, on success, stores the user and opens the
 * main page. Subscriptions end when the activity is destroyed.
 */
package com.ui.cn.main.login

import android.widget.PopupWindow

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class LoginPresenter(view: LoginActivity) : BaseLoginPresenter<LoginActivity>(view) {


    var popupWindow: PopupWindow? = null

    fun login(userName: String, password: String) {

        // Errors reach the user only as a toast, and on success the returned model is saved before
        // navigating.
        RetrofitClient.getApi().login(userName, password)
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView!!,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<UserModel>() {
                override fun onHandleSuccess(success: UserModel?) {
                    AccountManager.g().setLoginUser(success)
                    AccountManager.g().turnToMainPage(mView)
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A null message shows an empty toast.
                    showToast(msg ?: "")
                }


            })


    }


}
