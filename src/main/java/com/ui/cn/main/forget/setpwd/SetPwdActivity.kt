/*
 * Collects a new password twice and passes it, with the userId and token extras from the
 * verification step, to SetPwdPresenter.findPwd. The confirm button checks length first and
 * equality second, and it stops at the first failure with a warning toast. Two independent toggles
 * reveal or mask each field. The soft keyboard is shown shortly after each resume and hidden on
 * pause.
 */
package com.ui.cn.main.forget.setpwd

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.blankj.utilcode.util.KeyboardUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.showWarnToast
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_set_pwd.*
import java.util.concurrent.TimeUnit

class SetPwdActivity : BaseActivity<SetPwdPresenter>() {
    override fun getPageName() = "page_set_password"

    override fun getReportEvent() = "app_retrieve_password"

    override fun getContentViewId() = R.layout.activity_set_pwd

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()

        tv_confirm.setOnClickListener {
            // Length is counted in characters, so "12345" is rejected and "123456" passes. An
            // empty field also fails here.
            if (et_input_pwd.text.toString().length < 6) {
                showWarnToast(R.string.pwd_length_min_six)
                return@setOnClickListener
            }
            // The comparison is exact and case-sensitive, so "abc123" and "ABC123" do not match.
            if (et_input_pwd.text.toString() != et_input_confirm.text.toString()) {
                showWarnToast(R.string.pwd_not_same)
                return@setOnClickListener
            }
            // Missing extras become empty strings instead of null, so the request is still sent
            // with blank values.
            mPresenter.findPwd(intent.getStringExtra("userId") ?: "", intent.getStringExtra("token") ?: "", et_input_pwd.text.toString())
        }

        iv_show_password.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                et_input_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_input_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Replacing the transformation method moves the cursor, so the cursor is put back at
            // the end to let typing continue from there.
            et_input_pwd.setSelection(et_input_pwd.length())
        }

        iv_show_confirm_password.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                et_input_confirm.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                et_input_confirm.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            et_input_confirm.setSelection(et_input_confirm.length())
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): SetPwdPresenter = SetPwdPresenter(this)

    override fun onResume() {
        super.onResume()
        // Waits 200 ms after resume before opening the keyboard on the first field. The error and
        // completion callbacks are deliberately empty.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(RxScheduler.io_main_obs())
                .`as`(bindAutoDispose())
                .subscribe(
                        { KeyboardUtils.showSoftInput(et_input_pwd) },
                        { },
                        { }
                )
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume so the keyboard does not stay open once the screen is paused.
        KeyboardUtils.hideSoftInput(et_input_pwd)
    }
}
