/*
 * Lets the user enter a phone number to bind and asks the presenter to send an SMS for it. The
 * confirm button turns on and off with the text length, and the click handler checks the number's
 * digits before anything is sent. The keyboard opens 200 ms after each resume and closes on pause.
 * getPageName and getReportEvent give BaseActivity the names it uses for tracking.
 */
package com.ui.cn.main.bindphone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import com.blankj.utilcode.util.KeyboardUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.kt_extension.setPhoneBlank
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showWarnToast

import io.reactivex.Observable
import io.reactivex.functions.Action

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity: BaseActivity<BindPhonePresenter>() {

    override fun createPresenter(): BindPhonePresenter = BindPhonePresenter(this)

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        setStatusBarWhite()
        setContentStatusBarPadding()

        // 限制最大长度，并监听文本变化与删除键
        et_input_name.setPhoneBlank()
        et_input_name.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // The button turns on at 13 characters, such as 11 digits with two spaces.
                // Deleting a character turns it off again.
                tv_confirm.isEnabled = s.length >= 13
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // It starts off because afterTextChanged runs only once the text changes.
        tv_confirm.isEnabled = false
        tv_confirm.setOnClickListener {
            val name = et_input_name.text.toString()
            var isPhone = false
            // For example, "138 1234 5678" becomes "13812345678", which starts with 1 and is 11
            // long, so it passes. A number starting with 2, or one with 10 digits, fails.
            if (name.isNotEmpty()){
                // 去除输入中的空格
                val newPhoneString = name.replace(" ", "")
                // 验证
                if (newPhoneString.startsWith("1") && newPhoneString.length == 11){
                    isPhone = true
                }
            }
            // On failure only the warning toast shows. The raw text, still with spaces, goes to
            // the presenter, and the presenter strips the spaces itself.
            if (!isPhone){
                showWarnToast(R.string.phone_num_format_error)
                return@setOnClickListener
            }
            // 发送短信
            mPresenter.sendSms(et_input_name.text.toString())
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_bind_phone

    // ------------------------------------埋点处理-------------------------

    override fun getPageName(): String = "page_Bind_phone_number"

    override fun getReportEvent(): String = "app_third_party_login"

    override fun onResume() {
        super.onResume()
        // After the 200 ms timer, the subscriber shows the keyboard on the main thread. The errors
        // and completion are ignored, and bindAutoDispose ends the timer with the activity's
        // scope.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(RxScheduler.io_main_obs())
                .`as`(bindAutoDispose())
                .subscribe({
                    //延迟弹出键盘
                    KeyboardUtils.showSoftInput(et_input_name)
                },
                    {

                    }, Action {

                    })
    }

    override fun onPause() {
        super.onPause()
        // Hiding the keyboard here matches the delayed showing in onResume.
        KeyboardUtils.hideSoftInput(et_input_name)
    }
}
