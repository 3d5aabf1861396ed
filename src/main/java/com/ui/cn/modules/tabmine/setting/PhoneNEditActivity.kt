package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.google.android.material.textfield.TextInputEditText
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.base.BaseObserver
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.modules.tabmine.setting.loginSetting.editphone.PhoneNEditPresenter
import com.ui.cn.modules.tabmine.setting.view.SettingTitleView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showToast
import com.ui.cn.utils.showWarnToast

/**
 * The title bar's back action comes from the presenter's actionListener.
 */
class PhoneNEditActivity : BaseActivity<PhoneNEditPresenter>() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SettingTitleView>(R.id.settingTitle).setOnTitleActionListener(mPresenter.actionListener)
        findViewById<TextView>(R.id.confirmPhone).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val newPhoneNumET = findViewById<TextInputEditText>(R.id.newPhoneNumET)
                var newPhoneNum = newPhoneNumET.text.toString()
                // Spaces are removed before the check, so "138 0000 0000" counts as 11 characters.
                newPhoneNum = newPhoneNum.replace(" ", "")
                // Expects an 11-digit number starting with 1, spaces ignored
                if (newPhoneNum.isEmpty() || !newPhoneNum.startsWith("1") || newPhoneNum.length != 11) {
                    showWarnToast("手机号码格式不正确")
                } else {
                    RetrofitClient.getApi().sendSms("bind", newPhoneNum)
                        .compose(RxScheduler.io_main_obs())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@PhoneNEditActivity, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(object : BaseObserver<Any>() {
                            override fun onHandleSuccess(t: Any?) {
                                VerifyLoginActivity.startPhoneEditVerify(this@PhoneNEditActivity, newPhoneNum)
                            }

                            override fun onHandleError(stateCode: String, msg: String?) {
                                showToast(msg ?: "")
                            }
                        })
                }
            }
        })
    }

    override fun createPresenter(): PhoneNEditPresenter {
        return PhoneNEditPresenter(this)
    }

    override fun initData() {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_phone_edit
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PhoneNEditActivity::class.java)
            context.startActivity(intent)
        }
    }
}
