/*
 * Fetches one user's info over the network and passes it to the person-card fragment. The request
 * goes through the schedulers composed by RxScheduler.io_main_obs. It is bound to the fragment's
 * lifecycle and disposed at ON_DESTROY. Success with a value calls setUserInfo, and failure shows
 * the message as a toast.
 */
package com.ui.cn.modules.tabmine.personCard

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.UserInfoModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class PersonCardPresenter(view: PersonCardFragment) : BasePresenter<PersonCardFragment>(view) {

    fun loadUserInfo(userId: String) {
        RetrofitClient
            .getApi()
            .getUserInfo(userId)
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY))
            )
            .subscribe(
                object : BaseObserver<Any>() {

                    override fun onHandleSuccess(t: Any?) {
                        // A null result passes the nullable cast and is then skipped by let, so
                        // setUserInfo only ever receives a value.
                        val userInfo: UserInfoModel? = t as UserInfoModel?
                        userInfo?.let {
                            mView.setUserInfo(it)
                        }
                    }

                    // A null message falls back to the fixed default text, so a toast is still
                    // shown.
                    override fun onHandleError(stateCode: String, msg: String?) {
                        (msg ?: "未知错误").showToast()
                    }
                }
            )
    }
}
