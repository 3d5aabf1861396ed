/*
 * Requests the SMS code for the password recovery screen, then opens ForgetVerifyActivity on
 * success or toasts the server message on failure. The call is tied to the activity's lifecycle
 * and disposed at ON_DESTROY.
 */
package com.ui.cn.main.forget

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.main.forget.forgetVerify.ForgetVerifyActivity
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import org.jetbrains.anko.startActivity

class ForgetPwdPresenter(view: ForgetPwdActivity) : BasePresenter<ForgetPwdActivity>(view) {
    fun sendSms(phone: String) {
        // The request uses type "login" and the phone with all blanks removed.
        RetrofitClient.getApi()
                .sendSms("login", phone.replace(" ", ""))
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // Forwards the field's current formatted text, blanks included, rather
                        // than the stripped number sent to the server.
                        mView.startActivity<ForgetVerifyActivity>("phoneNo" to mView.et_input_name.text.toString(),
                                "from" to "page_retrieve_password")
                    }


                    // A null msg becomes an empty string, so an empty toast is still shown.
                    override fun onHandleError(stateCode: String, msg: String?) {
                        (msg ?: "").showToast()
                    }

                })


    }

}
