/*
 * Fetches the guide page, saves the response to GlobalConfigManager and keeps its url in mUrl for
 * SplashActivity's timer. The request is disposed when the activity is destroyed, and errors are
 * ignored.
 */
package com.ui.cn.main.splash

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.entity.GuideModel
import com.ui.cn.utils.GlobalConfigManager
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

class SplashPresenter(view: SplashActivity) : BasePresenter<SplashActivity>(view) {

    /**
     * Null until a response arrives, and left null on error.
     */
    var mUrl :String? =null
    fun getGuideData() {

        RetrofitClient.getApi().getGuidePage()
                .compose(RxScheduler.io_main_obs())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mView, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<GuideModel>() {
                    override fun onHandleSuccess(t: GuideModel?) {
                        // A null body changes nothing, so mUrl keeps its previous value.
                        t?.let {
                            GlobalConfigManager.g.saveConfig(it)
                            mUrl = it.url
                        }

                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                    }

                })
    }
}
