/*
 * Shows which of the wechat, qq and weibo accounts are linked to the logged-in user, as three
 * switches, and lets the user link or unlink each one. The switches are filled from the cached
 * user model's loginType list when the screen opens and again whenever a UserEditEvent arrives on
 * the RxBus. Turning a switch off calls the unBind API. Turning one on runs that platform's login
 * flow through AccountManager. Each success rewrites loginType through updateSp. On failure the
 * switch is put back, so the switches keep matching the cache.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Lifecycle.Event.ON_DESTROY

import com.tencent.tauth.Tencent
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.AccountManager
import com.ui.cn.common.event.UserEditEvent
import com.ui.cn.common.view.SettingSwitchButton
import com.ui.cn.modules.tabmine.setting.loginSetting.LoginSettingPresenter
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import com.ui.cn.utils.rxbus.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_user_login_setting.*
import kotlinx.android.synthetic.main.view_setting_item.view.*

class LoginSettingActivity : BaseActivity<LoginSettingPresenter>(), SettingSwitchButton.OnManualCheckedChangeListener {

    override fun initView(savedInstanceState: Bundle?) {
        // The switches are filled from the cache before the event subscription and click listeners
        // exist, so the first state comes from the cache alone.
        loadLoginType()
        registerObserver()
        setListener()
    }

    private fun setListener() {
        settingTitle.setOnTitleActionListener(mPresenter.actionListener)

        changePhone.setOnClickListener { PhoneNEditActivity.start(this) }

        changePasswd.setOnClickListener { PasswdEditActivity.start(this) }
    }

    private fun registerObserver() {
        // Delivered on the main thread because every event touches the switches directly.
        RxBus.getDefault().subscribe(this, "", AndroidSchedulers.mainThread(), object : RxBus.Callback<UserEditEvent>() {
            override fun onEvent(t: UserEditEvent?) {
                loadLoginType()
            }
        })
    }

    private fun loadLoginType() {
        // loadLoginType only switches types on, so without this reset a type dropped from
        // loginType would stay switched on.
        resetLoginType()
        // If there is no user model or no loginType list, all three switches stay off. Unknown
        // type strings are skipped, and a duplicate entry just switches the same toggle on again.
        AccountManager.g().userModel?.loginType?.run {
            for (type in this) {
                when (type) {
                    "wechat" -> wechatToggle.setSwitchButton(true, this@LoginSettingActivity)

                    "qq" -> qqToggle.setSwitchButton(true, this@LoginSettingActivity)

                    "weibo" -> weiboToggle.setSwitchButton(true, this@LoginSettingActivity)
                }
            }
        }
    }

    private fun resetLoginType() {
        wechatToggle.setSwitchButton(false, this)
        qqToggle.setSwitchButton(false, this)
        weiboToggle.setSwitchButton(false, this)
    }

    // A switch turned off unlinks at once through the API. A switch turned on has to go through
    // the platform's own authorisation first.
    override fun onManualCheckedChanged(view: SettingSwitchButton?, isChecked: Boolean) {
        if (!isChecked) {
            // The switch that fired is matched to its type by identity. A view that matches none
            // of the three returns without any request.
            val type = when (view) {
                wechatToggle.switchButton  -> "wechat"

                qqToggle.switchButton      -> "qq"

                weiboToggle.switchButton   -> "weibo"

                else                       -> return
            }
            // 切换开关为打开需要打开第三方平台的授权页，针对这种特殊情况不能直接进行接口请求，都需要每个平台进行单独处理

            (RetrofitClient.getApi().unBind(type)
                    .compose(RxScheduler.io_main_obs())
                    .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this, ON_DESTROY)))
                    ).subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    showToast("解绑成功")
                    // The type leaves the cached list only after the server confirms the unlink.
                    updateSp(type, false)
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    showToast(msg ?: "解绑失败")
                    // On failure the switch is set back on, because the link still exists on the
                    // server.
                    view?.toggle(true)
                }
            })
        } else {
            when {
                // In all three branches, success adds the type to the cache, and failure sets
                // isChecked back to false so the switch again shows the unlinked state.
                view == wechatToggle.switchButton  -> AccountManager.g().loginWithWechat(this) { isSuccess: Boolean ->
                    if (isSuccess) {
                        Toast.makeText(this, "关联成功", Toast.LENGTH_SHORT).show()
                        updateSp("wechat", true)
                    } else {
                        Toast.makeText(this, "关联失败", Toast.LENGTH_SHORT).show()
                        view?.isChecked = false
                    }
                }

                view == qqToggle.switchButton      -> AccountManager.g().loginWithQQ(this) { isSuccess: Boolean ->
                    if (isSuccess) {
                        Toast.makeText(this, "关联成功", Toast.LENGTH_SHORT).show()
                        updateSp("qq", true)
                    } else {
                        Toast.makeText(this, "关联失败", Toast.LENGTH_SHORT).show()
                        view?.isChecked = false
                    }
                }

                view == weiboToggle.switchButton   -> AccountManager.g().loginWithWeiBo(this) { isSuccess: Boolean ->
                    if (isSuccess) {
                        Toast.makeText(this, "关联成功", Toast.LENGTH_SHORT).show()
                        updateSp("weibo", true)
                    } else {
                        Toast.makeText(this, "关联失败", Toast.LENGTH_SHORT).show()
                        view?.isChecked = false
                    }
                }

                else -> return
            }
        }
    }

    // Adds the type only when it is absent and removes it only when present, so repeated calls
    // never create duplicates. For example, binding "qq" twice leaves a single "qq". The model is
    // saved through setLoginUser even when nothing changed, and nothing happens without a user
    // model.
    private fun updateSp(type: String, isBind: Boolean) {
        AccountManager.g().userModel?.run {
            if (isBind) {
                if (type !in loginType) {
                    loginType.add(type)
                }
            } else {
                if (type in loginType) {
                    loginType.remove(type)
                }
            }

            AccountManager.g().setLoginUser(this)
        }
    }

    // QQ and Weibo hand their authorisation back through here, as on the login screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both handlers are called for every result, whatever the requestCode. The Weibo step is
        // skipped when mSsoHandler is null.
        Tencent.onActivityResultData(requestCode, resultCode, data, AccountManager.QQLoginListener)
        AccountManager.g().mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
    }

    override fun getContentViewId() = R.layout.activity_user_login_setting

    override fun createPresenter() = LoginSettingPresenter(this)

    override fun initData() {

    }

    companion object {

        fun start(context: Context) {
            // Opens the screen with no extras; its whole state comes from AccountManager.
            context.startActivity(Intent(context, LoginSettingActivity::class.java))
        }
    }
}
