/*
 * Handles the verification step of password recovery. It can request a "login" SMS code, and it
 * exchanges the phone number and code for a token and user id, which it passes to SetPwdActivity
 * as intent extras. Both requests remove spaces from the phone number first. Each subscription is
 * disposed through AutoDispose when the view reaches ON_DESTROY, so a late response is not
 * delivered to a destroyed screen.
 */
package com.ui.cn.main.forget.forgetVerify

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.UserModel
import com.ui.cn.main.forget.setpwd.SetPwdActivity
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import org.jetbrains.anko.startActivity

class ForgetVerifyPresenter(view: ForgetVerifyActivity) : BasePresenter<ForgetVerifyActivity>(view) {

    fun login(phone: String, code: String) {
        // Every space is removed, so "123 4567" is sent as "1234567".
        RetrofitClient.getApi().quickLogin(phone.replace(" ", ""), code)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<UserModel>() {
                    override fun onHandleSuccess(response: UserModel?) {
                        // If the response is null, both extras are null, and SetPwdActivity then
                        // reads them as empty strings.
                        mView.startActivity<SetPwdActivity>(Pair("token", response?.token), Pair("userId", response?.userId))
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // A null error message produces an empty toast; the user stays on this
                        // screen.
                        showToast(msg ?: "")
                    }
                })
    }

    fun resendSms(phone: String) {
        // The resend strips spaces in the same way as login, so both calls send the same number.
        RetrofitClient.getApi().sendSms("login", phone.replace(" ", ""))
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(response: Any?) {
                        showToast("发送成功")
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        showToast(msg ?: "")
                    }
                })
    }
}
