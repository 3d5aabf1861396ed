/*
 * Sends the "bind" SMS request for a phone number and, on success, opens VerifyLoginActivity's
 * bind-phone screen. On error it toasts the server's message. The call switches threads through
 * RxScheduler.io_main_obs and is disposed when the activity reaches ON_DESTROY, so no callback
 * reaches a destroyed activity.
 */
package com.ui.cn.main.bindphone

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class BindPhonePresenter(view: BindPhoneActivity): BasePresenter<BindPhoneActivity>(view) {


    fun sendSms(phone: String) {

        // The request gets the number without spaces, but startBindPhone below gets phone as
        // passed, spaces included.
        RetrofitClient.getApi()
                .sendSms("bind", phone.replace(" ", ""))
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)
                ))
                .subscribe(object: BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        VerifyLoginActivity.startBindPhone(mView, phone)
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // A null message gives an empty toast.
                        showToast(msg ?: "")
                    }

                })

    }

}
