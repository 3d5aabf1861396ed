/*
 * Collects a phone number for password recovery and asks ForgetPwdPresenter to send a verification
 * SMS. The field formats the number with blanks, and the confirm button unlocks once the text is
 * long enough. A click checks the digits before sendSms is called. The keyboard is shown shortly
 * after each resume and hidden on pause, and the screen closes when a SetPwdFinishedEvent arrives.
 */
package com.ui.cn.main.forget

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.KeyboardUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.entity.eventBus.SetPwdFinishedEvent
import com.ui.cn.common.kt_extension.setPhoneBlank
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showWarnToast

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import org.greenrobot.eventbus.Subscribe

class ForgetPwdActivity : BaseActivity<ForgetPwdPresenter>() {

    override fun getContentViewId(): Int = R.layout.activity_forget_pwd

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        // Limits input to 13 characters and formats the phone number with blanks
        et_input_name.setPhoneBlank()

        et_input_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The length counts the blanks as well, so a full 11-digit number formatted with
                // two blanks reaches 13 and enables the button.
                tv_confirm.isEnabled = s.length >= 13
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Starts disabled so an empty field cannot be submitted before the watcher has run.
        tv_confirm.isEnabled = false
        tv_confirm.setOnClickListener {
            val phone = et_input_name.text.toString()
            var isPhoneReady = false
            if (phone.isNotEmpty()) {
                // Blanks are stripped before checking: "138 1234 5678" becomes "13812345678",
                // which starts with 1 and has 11 digits, so it passes; any other length or first
                // digit shows the format error toast and stops here.
                val tempPhone = phone.replace(" ", "")
                if (tempPhone.startsWith("1") && tempPhone.length == 11) {
                    isPhoneReady = true
                }
            }
            if (!isPhoneReady) {
                R.string.phone_num_format_error.showWarnToast()
                return@setOnClickListener
            }
            // The formatted text is passed with its blanks; the presenter removes them before the
            // request.
            mPresenter.sendSms(et_input_name.text.toString())
        }
    }

    override fun createPresenter(): ForgetPwdPresenter = ForgetPwdPresenter(this)

    override fun getPageName(): String {
        return "page_retrieve_password"
    }

    override fun getReportEvent(): String {
        return "app_retrieve_password"
    }

    @Subscribe
    fun onSetPwdFinishedEvent(event: SetPwdFinishedEvent) {
        // Closes this screen once the password has been set further along the flow.
        finish()
    }


    override fun onResume() {
        super.onResume()
        // Waits 200 ms before showing the keyboard on the phone field; the timer is bound with
        // bindAutoDispose, and its error and completion callbacks do nothing.
        Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxScheduler.io_main_obs())
                .`as`(bindAutoDispose()).subscribe({
                    //获取焦点
                    KeyboardUtils.showSoftInput(et_input_name)
                },
                        { },
                        { })
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the delayed show in onResume so the keyboard does not stay open while the
        // screen is paused.
        KeyboardUtils.hideSoftInput(et_input_name)
    }

}
