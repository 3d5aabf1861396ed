/*
 * Presenter for the SMS verification screen. Each method sends one request through RetrofitClient
 * and ties the subscription to mView's lifecycle, so it is disposed at ON_DESTROY. The result is
 * handled in a BaseObserver. Login and phone binding write the returned user data to
 * AccountManager and then start LoadingActivity. Phone and password edits show a toast and finish
 * the view. Failures show the server message as a toast.
 */
package com.ui.cn.main.nopwd.verifylogin

import androidx.lifecycle.Lifecycle
import com.elvishew.xlog.XLog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UploadMobileModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.main.login.LoadingActivity
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class VerifyLoginPresenter(val view: VerifyLoginActivity) : BasePresenter<VerifyLoginActivity>(view) {
    /**
     * Used only in the XLog error lines of editPhone and editPasswd.
     */
    private val TAG="VerifyLoginPresenter"
    //登录
    fun login(phone: String,code: String){
        // Every space is stripped from the phone first, so "123 4567 8901" is sent as
        // "12345678901".
        RetrofitClient.getApi().quickLogin(phone.replace(" ", ""),code)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // Assumes the success payload is a UserModel; any other type throws
                        // ClassCastException here.
                        val userModel = t as UserModel
                        AccountManager.g().setLoginUser(userModel)
                        LoadingActivity.start(mView)
                    }
                    override fun onHandleError(stateCode: String, msg: String?) {
                        // A null message gives an empty toast.
                        showToast(msg ?: "")
                    }
                })

    }

    //绑定手机号
    fun bindPhone(phone: String,code: String){
        RetrofitClient.getApi().upmobile(phone.replace(" ", ""),code)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // Same cast rule with UploadMobileModel. The stored user is updated with
                        // updateUserInfo instead of being replaced through setLoginUser.
                        val userModel = t as UploadMobileModel
                        AccountManager.g().updateUserInfo(userModel)
                        LoadingActivity.start(mView)
                    }
                    override fun onHandleError(stateCode: String, msg: String?) {
                        showToast(msg ?: "")
                    }
                })
    }

    //重发验证码
    fun resendSms(phone: String){
        // The SMS type is always "login" here, whichever flow the screen is in.
        RetrofitClient.getApi().sendSms("login",phone.replace(" ", ""))
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        // The success payload is ignored; only a toast is shown.
                        showToast("发送成功")
                    }
                    override fun onHandleError(stateCode: String, msg: String?) {
                        showToast(msg ?: "")
                    }
                })
    }

    /**
     * 修改登录手机号
     * @param phoneNo 手机号码
     * @param code 短信验证码
     */
    @SuppressWarnings("unused")
    fun editPhone(phoneNo: String, code: String) {
        // phoneNo is sent as given, without the space removal that login and bindPhone do.
        RetrofitClient.getApi().upmobile(phoneNo, code)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        val data: UploadMobileModel = t as UploadMobileModel
                        showToast("修改手机号成功")
                        AccountManager.g().updateUserInfo(data)
                        // Closes the screen held in the constructor property without opening
                        // another one.
                        view.finish()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // Falls back to a fixed failure text when msg is null, unlike login and
                        // bindPhone, which show an empty toast.
                        showToast(msg ?: "修改手机号失败")
                        XLog.e(TAG, "修改手机号失败，errCode：$stateCode, errMsg：$msg")
                    }
                })
    }

    /**
     * 修改登录密码
     * @param newPasswd 新密码
     * @param code  短信验证码
     */
    @SuppressWarnings("unused")
    fun editPasswd(newPasswd: String, code: String) {
        // The phone comes from the stored user, and an empty string is sent when no user is
        // stored. newPasswd fills both password arguments.
        RetrofitClient.getApi().editPwd(AccountManager.g().userModel?.phone ?: "", code, newPasswd, newPasswd)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        showToast("修改密码成功")
                        view.finish()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        showToast(msg ?: "修改密码失败")
                        XLog.e(TAG, "修改密码失败，errCode：$stateCode, errMsg：$msg")
                    }
                })
    }

}
