/*
 * Requests a login SMS code for a phone number and, on success, opens the code-entry screen. The
 * API call runs through RxScheduler.io_main_obs, and the subscription is disposed at the
 * activity's ON_DESTROY. This means a late reply after the screen closes neither navigates nor
 * shows a toast.
 */
package com.ui.cn.main.nopwd

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.main.login.BaseLoginPresenter
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class NopwdPresenter(view:NopwdActivity):BaseLoginPresenter<NopwdActivity>(view){

    fun sendSms(phone:String){
        // Blanks are removed only for the request, so the server gets digits only.
        RetrofitClient.getApi().sendSms("login", phone.replace(" ", ""))
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // Gets the phone as passed in, which may still contain blanks.
                    VerifyLoginActivity.startPhoneLogin(mView, phone)
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    // A null message becomes an empty toast text.
                    showToast(msg?:"")
                }
            })
    }

}
