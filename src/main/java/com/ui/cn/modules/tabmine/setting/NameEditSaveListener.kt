/*
 * Click handler that sends the nickname in the given NameEditActivity's userNameET to the perfect
 * API. On success it writes that text into the cached user model, saves the model, notifies
 * AccountManager and shows a toast. On error it shows the server message or a fallback. Unlike the
 * activity's own confirm handler, it applies no minimum length.
 */
package com.ui.cn.modules.tabmine.setting

import android.view.View
import android.widget.Toast

import androidx.lifecycle.Lifecycle.Event.ON_DESTROY

import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.AccountManager
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

import kotlinx.android.synthetic.main.activity_user_name_edit.*

internal class NameEditSaveListener(private val activity: NameEditActivity) : View.OnClickListener {

    // The request is tied to the activity's ON_DESTROY, so destroying the activity disposes it and
    // neither callback runs afterwards.
    override fun onClick(v: View?) {
        RetrofitClient.getApi().perfect(activity.userNameET.text.toString())
                .compose(RxScheduler.io_main_obs())
                .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(activity, ON_DESTROY)))
                .subscribe(object : BaseObserver<Any>() {
                    override fun onHandleSuccess(t: Any?) {
                        val userModel = AccountManager.g().userModel
                        userModel?.run {
                            // The name is read from the field again at success time, not taken
                            // from the sent request.
                            this.userName = activity.userNameET.text.toString()
                        }

                        AccountManager.g().setLoginUser(userModel)

                        AccountManager.g().notifyUserInfoEdit()

                        Toast.makeText(activity, "修改昵称成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onHandleError(stateCode: String, msg: String?) {
                        // A null msg falls back to the fixed failure text.
                        Toast.makeText(activity, msg ?: "修改昵称失败", Toast.LENGTH_SHORT).show()
                    }

                })
    }
}
