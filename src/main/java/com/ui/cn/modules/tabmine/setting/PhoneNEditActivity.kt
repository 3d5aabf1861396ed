/*
 * Takes a new phone number, removes its spaces and checks its format, then requests an SMS of type
 * "bind" for that number. Once that request succeeds, it opens VerifyLoginActivity with the number
 * to continue verification. Back handling in the title bar comes from PhoneNEditPresenter's
 * actionListener.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.getDefault
import com.ui.cn.common.kt_extension.request
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.modules.tabmine.setting.loginSetting.editphone.PhoneNEditPresenter
import com.ui.cn.modules.tabmine.setting.view.SettingTitleView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.showToast
import com.ui.cn.utils.showWarnToast

class PhoneNEditActivity : BaseActivity<PhoneNEditPresenter>() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SettingTitleView>(R.id.settingTitle).setOnTitleActionListener(mPresenter.actionListener)
        findViewById<TextView>(R.id.confirmPhone).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val newPhoneNumET = findViewById<TextInputEditText>(R.id.newPhoneNumET)
                var newPhoneNum = newPhoneNumET.text.toString()
                // Only space characters are stripped, so "123 4567 8901" becomes "12345678901",
                // which has 11 characters, starts with 1, and passes.
                newPhoneNum = newPhoneNum.replace(" ", "")
                // Expects an 11-digit number starting with 1, spaces ignored
                if (newPhoneNum.isEmpty() || !newPhoneNum.startsWith("1") || newPhoneNum.length != 11) {
                    showWarnToast("手机号码格式不正确")
                } else {
                    // The cleaned number, not the raw field text, is sent and passed on. A failure
                    // shows the server message, or an empty toast when it is null.
                    RetrofitClient.getApi().sendSms("bind", newPhoneNum).getDefault(this@PhoneNEditActivity).request({
                        VerifyLoginActivity.startPhoneEditVerify(this@PhoneNEditActivity, newPhoneNum)
                    }, { _, msg -> showToast(msg ?: "") })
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
