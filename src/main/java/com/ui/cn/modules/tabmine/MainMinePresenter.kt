/*
 * Fetches the current user's profile for MainMineFragment through RetrofitClient, with threading
 * applied by RxScheduler.io_main_obs. The subscription ends when the fragment is destroyed. A
 * non-null result is passed to setUserInfo, a null result is ignored, and an error shows a toast.
 */
package com.ui.cn.modules.tabmine

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserInfoModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class MainMinePresenter(view: MainMineFragment) : BasePresenter<MainMineFragment>(view) {
    fun loadData() {
        RetrofitClient.getApi().getUserInfo(AccountManager.g().getUserId())
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<UserInfoModel>() {
                    override fun onHandleSuccess(t: UserInfoModel?) {
                        t?.let {
                            mView.setUserInfo(t)
                        }
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // When the error carries no message, the toast shows a fixed fallback text
                        // instead.
                        showToast(msg ?: "未知错误")
                    }

                })
    }
}
