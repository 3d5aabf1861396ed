/*
 * Runs a two-step password change whose current step is kept only in whether the newPasswdWrapper
 * view is visible. In the first step, commit sends the typed old password to the login API with
 * the account's phone, and a UserModel result reveals the wrapper. In the second step, commit
 * checks the length of the confirmPasswd text, requests an SMS of type "login" for the account
 * phone, and on success opens VerifyLoginActivity with the new password. Back, from the title bar
 * or the hardware key, hides the wrapper to return to the first step, or finishes the activity
 * when already there.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.google.android.material.textfield.TextInputEditText
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.kt_extension.getDefault
import com.ui.cn.common.kt_extension.request
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.modules.tabmine.setting.loginSetting.editpasswd.PasswdEditPresenter
import com.ui.cn.modules.tabmine.setting.view.SettingTitleView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast

class PasswdEditActivity : BaseActivity<PasswdEditPresenter>() {


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SettingTitleView>(R.id.settingTitle)
            .setOnTitleActionListener(object : TitleActionAdapter() {
                override fun onBackClick() {
                    super.onBackClick()
                    onBack()
                }
            })

        findViewById<TextView>(R.id.commitPasswd)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The branch is chosen by on-screen visibility, so the same button acts as
                    // "check old" or "submit new" depending on whether the wrapper was revealed.
                    if (isEditingNewPasswd()) {
                        val newPasswd = findViewById<TextInputEditText>(R.id.confirmPasswd).text.toString()
                        // The range is inclusive: 6 and 20 characters pass, while 5 or 21 show the
                        // toast and nothing is sent.
                        if (newPasswd.length !in 6..20) {
                            showToast("请设置密码的长度在6-20之间")
                        } else {
                            // A missing user or phone sends an empty string. VerifyLoginActivity
                            // is opened only after the SMS request succeeds; a failure shows the
                            // server message, or an empty toast when it is null.
                            RetrofitClient.getApi().sendSms("login", AccountManager.g().userModel?.phone ?: "").getDefault(this@PasswdEditActivity).request({
                                VerifyLoginActivity.startPasswdEditVerify(this@PasswdEditActivity, newPasswd)
                            }, { _, msg -> showToast(msg ?: "") })
                        }
                    } else {
                        val oldPasswd = findViewById<TextInputEditText>(R.id.originPasswd).text.toString()
                        // The callback runs later, when the login response arrives, not during
                        // this click.
                        checkOldPasswd(oldPasswd) { success, msg ->
                            if (success) {
                                // Showing the wrapper is what moves the screen to the second step;
                                // the next commit click takes the new-password branch.
                                findViewById<LinearLayout>(R.id.newPasswdWrapper).let {wrapper ->
                                    if (wrapper.visibility != View.VISIBLE) {
                                        wrapper.visibility = View.VISIBLE
                                    }
                                }
                            } else {
                                Toast.makeText(this@PasswdEditActivity, msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            })
    }

    // Checks the old password by logging in with the current account's phone number
    fun checkOldPasswd(oldPasswd: String?, callback: (Boolean, String) -> Unit): Boolean {
        // A null user model or phone becomes an empty string, so the login request is still sent.
        val phone = AccountManager.g().userModel?.phone ?: ""
        // The subscription is disposed at ON_DESTROY, so a response that arrives after the
        // activity is destroyed does not reach the callback.
        RetrofitClient.getApi().login(phone, oldPasswd ?: "")
            .compose(RxScheduler.io_main_obs())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<Any>() {
                override fun onHandleSuccess(t: Any?) {
                    // A success whose payload is not a UserModel calls neither branch of the
                    // callback, leaving the screen unchanged.
                    if (t is UserModel) {
                        callback(true, "")
                    }
                }

                override fun onHandleError(stateCode: String, msg: String?) {
                    callback(false, msg ?: "")
                }
            })
        // Always returns true straight away; the real outcome only reaches the caller through the
        // callback.
        return true

    }

    override fun createPresenter(): PasswdEditPresenter {
        return PasswdEditPresenter(this)
    }

    override fun initData() {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_passwd_edit
    }

    /**
     * Visible wrapper means the new-password step; GONE or INVISIBLE means the old-password step.
     */
    fun isEditingNewPasswd() : Boolean {
        val wrapperView = findViewById<LinearLayout>(R.id.newPasswdWrapper)
        return wrapperView.visibility == View.VISIBLE
    }

    /**
     * Consuming KEYCODE_BACK on key up sends the hardware back key through onBack, so it steps
     * back from the new-password step instead of closing the screen.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Hiding the wrapper returns to the old-password step without clearing the typed fields.
     */
    private fun onBack() {
        if (isEditingNewPasswd()) {
            findViewById<LinearLayout>(R.id.newPasswdWrapper).let { wrapper ->
                if (wrapper.visibility != View.GONE) {
                    wrapper.visibility = View.GONE
                }
            }
        } else {
            finish()
        }
    }


    companion object {

        /**
         * Plain launch with no extras; the screen reads the phone from AccountManager itself.
         */
        fun start(context: Context) {
            val intent = Intent(context, PasswdEditActivity::class.java)
            context.startActivity(intent)
        }
    }
}
