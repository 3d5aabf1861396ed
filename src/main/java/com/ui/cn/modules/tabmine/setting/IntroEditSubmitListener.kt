/*
 * Click handler that does the same signature submit as the activity's inline confirm listener,
 * working through the activity it is constructed with. It checks login, sends the field's text
 * with perfect, and binds the request to the activity's ON_DESTROY. It then updates
 * AccountManager's cached user and shows a toast with the outcome.
 */
package com.ui.cn.modules.tabmine.setting

import android.widget.Toast

import androidx.lifecycle.Lifecycle

import com.google.android.material.textfield.TextInputEditText
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.AccountManager
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

internal class IntroEditSubmitListener(private val activity: IntroEditActivity) :
    android.view.View.OnClickListener {
    
public override fun onClick(v: android.view.View?) {
        // Stops before any network call when AccountManager reports that no user is logged in.
        if(!AccountManager.g().isUserLogin()) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show()
            return
        }
        val subscribe = RetrofitClient.getApi().perfect(signature = activity.findViewById<TextInputEditText>(R.id.userIntroET).text.toString())
        subscribe.compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    activity, Lifecycle.Event.ON_DESTROY
                )
            )
        ).subscribe(object : BaseObserver<Any?>() {
            protected override fun onHandleSuccess(`object`: Any?) {
                val userModel = AccountManager.g().userModel
                if (userModel != null) {
                    // The text is read when the response arrives, not when the request was made.
                    userModel.signature = activity.findViewById<TextInputEditText>(R.id.userIntroET).text.toString()
                }
                // setLoginUser is called even when no model was cached. notifyUserInfoEdit follows
                // it.
                AccountManager.g().setLoginUser(userModel)
                AccountManager.g().notifyUserInfoEdit()
                Toast.makeText(activity,"修改成功", Toast.LENGTH_SHORT).show()
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                // Falls back to a fixed failure text when the server gives no message.
                Toast.makeText(activity, msg ?: "修改失败", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
