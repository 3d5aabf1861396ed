/*
 * Phone-number sign-in screen without a password: the user types a phone number, and once the
 * field is full the get-code button turns on. Tapping it checks the digits and asks NopwdPresenter
 * to send an SMS code. Other taps switch to password login, start QQ, WeChat or Weibo login
 * through the presenter, or open the privacy page. onActivityResult passes results to the Tencent
 * SDK so QQ login can finish.
 */
package com.ui.cn.main.nopwd

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.tencent.tauth.Tencent
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.kt_extension.setPhoneBlank
import com.ui.cn.common.view.ShadowContainer
import com.ui.cn.main.login.LoginActivity
import com.ui.cn.utils.GlobalConfigManager
import com.ui.cn.utils.showWarnToast

import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class NopwdActivity : BaseActivity<NopwdPresenter>() {
    override fun getContentViewId(): Int {
        return R.layout.activity_nopwd
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        val tv_get_verifition = findViewById<TextView>(R.id.tv_get_verifition)
        // Starts disabled; only the text watcher below turns it on, so an empty field cannot
        // request a code.
        tv_get_verifition.isEnabled = false
        val et_input_phone = findViewById<TextInputEditText>(R.id.et_input_phone)
        // Limits input to 13 chars and inserts blanks into the phone number
        et_input_phone.setPhoneBlank()
        findViewById<TextInputEditText>(R.id.et_input_phone).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // 13 is the length cap that setPhoneBlank sets, so the button turns on only when
                // the field is full and turns off again on any deletion.
                val enablePhoneLen = s.length >= 13
                findViewById<TextView>(R.id.tv_get_verifition).isEnabled = enablePhoneLen
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Switches to password login and finishes this screen so Back does not come back to it.
        findViewById<TextView>(R.id.tv_mima).setOnClickListener {
            startActivity<LoginActivity>()
            finish()
        }
        findViewById<TextView>(R.id.tv_get_verifition).setOnClickListener {
            // Blanks added by setPhoneBlank are removed before checking, so only the digits count.
            val phone = et_input_phone.text.toString().replace(" ", "")
            when {
                // Needs exactly 11 digits starting with 1; for example "138 1234 5678" becomes
                // "13812345678" and passes, while "238 1234 5678" shows the format warning.
                phone.isEmpty() || !phone.startsWith("1") || phone.length != 11 -> {
                    showWarnToast(R.string.phone_num_format_error)
                }
                else -> {
                    // The field text is passed with its blanks; the presenter strips them for the
                    // request but keeps them for the next screen.
                    mPresenter.sendSms(et_input_phone.text.toString())
                    reportClick(Pair("from","get_code_click"))
                }
            }
        }
        findViewById<ImageView>(R.id.iv_login_by_qq).setOnClickListener {
            mPresenter.qqLogin()
        }
        findViewById<ImageView>(R.id.iv_login_by_wechat).setOnClickListener {
            mPresenter.wxLogin()
        }
        findViewById<ImageView>(R.id.iv_login_by_weibo).setOnClickListener {
            mPresenter.wbLogin()
        }
        val list = listOf<View>(
                findViewById<TextView>(R.id.tv_mima),
                findViewById<TextView>(R.id.tv_welcome),
                findViewById<TextInputEditText>(R.id.et_input_phone),
                findViewById<ShadowContainer>(R.id.shadowContainer_login),
                findViewById<LinearLayout>(R.id.ll_file),
                findViewById<LinearLayout>(R.id.ll_sign_in_with),
                findViewById<ConstraintLayout>(R.id.cl_login_by)
        )
        // The same animation set-up as LoginActivity is applied to these views, in this order.
        LoginActivity.initAnimation(list)
        findViewById<TextView>(R.id.tv_version).setOnClickListener {
            // Opens the page only when the global config and its priProUrl are both non-null;
            // otherwise the tap does nothing.
            GlobalConfigManager.g.getConfig()?.priProUrl?.let {
                WebActivity.start(this@NopwdActivity, it)
            }
        }
        findViewById<TextView>(R.id.tv_yinsi).setOnClickListener {
            // Reuses the version label's handler, so both labels open the same page.
            findViewById<TextView>(R.id.tv_version).performClick()
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): NopwdPresenter {
        return NopwdPresenter(this)
    }

    override fun getReportEvent(): String {
        return "app_register"
    }

    override fun getPageName(): String {
      return "page_register"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Tencent SDK so its login callback reaches
        // AccountManager.QQLoginListener. Without this, QQ login never completes.
        Tencent.onActivityResultData(requestCode, resultCode, data, AccountManager.QQLoginListener)
    }

}
