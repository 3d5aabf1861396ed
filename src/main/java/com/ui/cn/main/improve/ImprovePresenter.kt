/*
 * Saves the completed profile through up to two requests: an optional portrait upload, then a call
 * to perfect with the name and signature. Both requests run through io_main_obs and are disposed
 * when the view reaches ON_DESTROY. The loading indicator is shown at the start and hidden on any
 * error or after the final success. On success, the cached user is updated and the main screen
 * restarts as a fresh task.
 */
package com.ui.cn.main.improve

import android.content.Intent

import androidx.lifecycle.Lifecycle

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.base.BasePresenter
import com.ui.cn.common.AccountManager
import com.ui.cn.main.MainActivity
import com.ui.cn.utils.ImageUtil
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

import java.io.File

/**
 * 完善用户信息
 */
class ImprovePresenter(view: ImproveActivity) : BasePresenter<ImproveActivity>(view) {

    /**
     * With no image, the name and signature go out at once; otherwise they are sent only after the
     * image upload succeeds.
     */
    fun uploadData(image : File? ,name: String, shortsig: String) {
        mView.showLoading()

        if (image == null) {
            perfect(name, shortsig)
        }else {
            // The file is sent as a base64 data URI with a JPEG prefix, whatever the file's actual
            // format.
            RetrofitClient.getApi()
                .upavater("data:image/jpeg;base64," + ImageUtil.imageToBase64(image))
                .compose(RxScheduler.io_main_obs())
                .`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            mView,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        perfect(name, shortsig)
                    }

                    // A failed upload stops the chain here, so the name and signature are not
                    // sent; a null message shows an empty toast.
                    override fun onHandleError(stateCode: String, msg: String?) {
                        mView.hideLoading()
                        (msg ?: "").showToast()
                    }
                })
        }
    }

    /**
     * Sends the name and signature with two empty strings as the last arguments.
     */
    fun perfect(name: String, shortsig: String) {
        RetrofitClient.getApi()
            .perfect(name, shortsig,"","")
            .compose(RxScheduler.io_main_obs())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        mView,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // Only the name and signature are written back to the cached user, not the
                    // portrait; with no cached user, the cache is skipped but navigation still
                    // happens.
                    val u = AccountManager.g().userModel
                    if (u !=null) {
                        u.userName = name
                        u.signature = shortsig
                        AccountManager.g().setLoginUser(u)
                    }
                    mView.hideLoading()
                    // Clears the back stack so that returning from the main screen does not come
                    // back to this one.
                    MainActivity.start(mView, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    mView.finish()
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    mView.hideLoading()
                    (msg ?: "").showToast()
                }
            })
    }

}
