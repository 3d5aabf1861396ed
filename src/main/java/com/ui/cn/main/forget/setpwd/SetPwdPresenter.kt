/*
 * Submits the new password with the userId and token taken from the verification step. On success
 * it shows a toast, posts a SetPwdFinishedEvent and closes the activity. On failure it shows the
 * server message and leaves the screen open. The request is disposed at ON_DESTROY.
 */
package com.ui.cn.main.forget.setpwd

import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.eventBus.SetPwdFinishedEvent
import com.ui.cn.utils.EventBusUtils
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class SetPwdPresenter(view: SetPwdActivity) : BasePresenter<SetPwdActivity>(view) {
    fun findPwd(userId: String, token: String, password: String) {
        RetrofitClient.getApi().findPwd(userId, token, password)
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(response: Any?) {
                        showToast("修改成功")
                        // The event is posted only on success, and before finish() is called.
                        EventBusUtils.post(SetPwdFinishedEvent())
                        mView.finish()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // A null message gives an empty toast, and the entered passwords stay in
                        // place for another attempt.
                        showToast(msg ?: "")
                    }
                })
    }
}
