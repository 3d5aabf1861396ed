/*
 * Runs a screen where the user types an SMS verification code and confirms it for one of four
 * flows. The companion starters put a verify type, plus either a phone number or a new password,
 * into the launching Intent. initData reads those extras and routes the confirm click to the
 * matching presenter call. A 60-second countdown keeps the resend button disabled after launch and
 * after each resend. The soft keyboard is shown shortly after each resume and hidden on pause.
 */
package com.ui.cn.main.nopwd.verifylogin

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.elvishew.xlog.XLog
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.view.VerifyCodeInput
import com.ui.cn.utils.RxScheduler

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_verify_login.*

import java.util.concurrent.TimeUnit

class VerifyLoginActivity : BaseActivity<VerifyLoginPresenter>() {

    companion object {

        const val KEY_VERIFY_TYPE = "key_verfy_type"

        const val KEY_PHONE_NO = "KEY_PHONE_NO"

        const val VERIFY_TYPE_PHONE_LOGIN = "VERFY_TYPE_PHONE_LOGIN"

        const val VERIFY_TYPE_BIND_PHONE = "VERFY_TYPE_BIND_PHONE"

        const val VERIFY_TYPE_EDIT_PHONE = "VERFY_TYPE_EDIT_PHONE"

        const val VERIFY_TYPE_CHANGE_PASSWD = "VERFY_TYPE_CHANGE_PASSWD"

        const val KEY_NEW_PASSWD = "key_new_passwd"

        private const val TAG = "VerifyLoginActivity"

        fun startPhoneLogin(
            context: Context,
            phone: String,
            vararg flags: Int
        ) {
            start(context, phone, VERIFY_TYPE_PHONE_LOGIN, flags)
        }

        fun startBindPhone(
            context: Context,
            phone: String,
            vararg flags: Int
        ) {
            start(context, phone, VERIFY_TYPE_BIND_PHONE, flags)
        }

        fun startPhoneEditVerify(
            context: Context,
            phone: String,
            vararg flags: Int
        ) {
            start(context, phone, VERIFY_TYPE_EDIT_PHONE, flags)
        }

        /**
         * Puts neither a phone number nor a "from" extra into the Intent, so on this path tv_phone
         * shows an empty string and a resend passes an empty number.
         */
        fun startPasswdEditVerify(
            context: Context,
            newPasswd: String,
            vararg flags: Int
        ) {
            val intent = Intent(context, VerifyLoginActivity::class.java).apply {
                putExtra(KEY_VERIFY_TYPE, VERIFY_TYPE_CHANGE_PASSWD)
                putExtra(KEY_NEW_PASSWD, newPasswd)
                flags.forEach {
                    addFlags(it)
                }
            }
            context.startActivity(intent)
        }

        /**
         * Shared by the three phone-based starters; every value in flags is added to the Intent
         * before launch.
         */
        private fun start(
            context: Context,
            phone: String,
            type: String,
            flags: IntArray
        ) {
            val intent = Intent(context, VerifyLoginActivity::class.java).apply {
                putExtra(KEY_VERIFY_TYPE, type)
                // The "from" value is derived from type, e.g. VERIFY_TYPE_BIND_PHONE gives "bind".
                // Unknown types give "".
                putExtra(
                    "from", when (type) {
                        VERIFY_TYPE_PHONE_LOGIN -> {
                            "login"
                        }
                        VERIFY_TYPE_BIND_PHONE -> {
                            "bind"
                        }
                        VERIFY_TYPE_EDIT_PHONE -> {
                            "editPhone"
                        }
                        VERIFY_TYPE_CHANGE_PASSWD -> {
                            "editPasswd"
                        }
                        else -> {
                            ""
                        }
                    }
                )
                putExtra(KEY_PHONE_NO, phone)
                flags.forEach {
                    addFlags(it)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
    }

    override fun initData() {

        val phone =
            intent?.extras?.getString(KEY_PHONE_NO, "") ?: ""

        // If the Intent has no extras at all, type is null, and the confirm click falls through to
        // the else branch, which calls bindPhone.
        val type =
            intent?.extras?.getString(KEY_VERIFY_TYPE, VERIFY_TYPE_PHONE_LOGIN)

        tv_phone.text = phone

        tv_confirm.setOnClickListener {

            when (type) {
                VERIFY_TYPE_BIND_PHONE -> {
                    // Every branch passes the code as it reads at click time; the button is only
                    // enabled once the input reports the code is finished.
                    mPresenter.bindPhone(phone, verifyCodeInput.text)
                }
                VERIFY_TYPE_EDIT_PHONE -> {
                    mPresenter.editPhone(phone, verifyCodeInput.text)
                }
                VERIFY_TYPE_PHONE_LOGIN -> {
                    mPresenter.login(phone, verifyCodeInput.text)
                    // Of the four flows, only login sends a click report.
                    reportClick(
                        Pair(
                            "from",
                            "input_code_confirm_click"
                        )
                    )
                }
                VERIFY_TYPE_CHANGE_PASSWD -> {
                    // The new password is read from the Intent at click time rather than once at
                    // startup.
                    val newPasswd =
                        intent?.extras?.getString(KEY_NEW_PASSWD, "") ?: ""

                    mPresenter.editPasswd(newPasswd, verifyCodeInput.text)
                }
                else -> {
                    mPresenter.bindPhone(phone, verifyCodeInput.text)
                }
            }

        }

        tv_again.setOnClickListener {
            // Uses the number shown in tv_phone, which was filled from the KEY_PHONE_NO extra.
            mPresenter.resendSms(tv_phone.text.toString())
            // tv_again is disabled while a countdown runs, so a second click, and a second
            // countdown, can only happen after the previous one has finished.
            startCodeCount(tv_again, tv_time)
        }

        startCodeCount(tv_again, tv_time)

        verifyCodeInput.setOnTextChangedListener(object :
            VerifyCodeInput.OnTextChangedListener {
            override fun onTextChanged(isFinish: Boolean, code: String) {
                tv_confirm.isEnabled = isFinish
                XLog.d("$isFinish, $code")
            }

        })

        // Confirm starts disabled until the input listener reports a complete code.
        tv_confirm.isEnabled = false
    }

    /**
     * Disables textView and counts down in countView once per second; for example, "60s" is shown
     * at once, "59s" after the first tick, and after the 60th tick time is 0, the count text is
     * cleared and textView is enabled again.
     */
    private fun startCodeCount(
        textView: TextView,
        countView: TextView
    ) {
        textView.isEnabled = false
        textView.setTextColor(Color.parseColor("#FF909399"))
        // A local captured by the observer, so each call starts its own count from 60.
        var time = 60
        countView.text = "${time}s"
        // Ticks are produced on the computation scheduler but handled on the main thread, so
        // onNext may touch views; bindAutoDispose also ends the subscription with the screen's
        // lifecycle.
        Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindAutoDispose())
            .subscribe(object : Observer<Long> {
                lateinit var countdownDisposable: Disposable

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onNext can stop the interval itself once the count reaches zero.
                    countdownDisposable = d
                }

                override fun onNext(t: Long) {
                    time--
                    countView.text = "${time}s"
                    if (time <= 0) {
                        countView.text = ""
                        textView.setTextColor(Color.parseColor("#FF3D7EFF"))
                        textView.isEnabled = true
                        countdownDisposable.dispose()
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Waits 200 ms after resume, then shows the keyboard for the first child of
        // verifyCodeInput; errors and completion are ignored.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .compose(RxScheduler.io_main_obs())
            .`as`(bindAutoDispose())
            .subscribe({
                KeyboardUtils.showSoftInput(verifyCodeInput.getChildAt(0))
            }, {

            }, {

            })
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard for the same first child that onResume shows it for.
        KeyboardUtils.hideSoftInput(verifyCodeInput.getChildAt(0))
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_verify_login
    }

    /**
     * Page name returned to BaseActivity for this screen.
     */
    override fun getPageName(): String {
        return "page_verify_code"
    }

    override fun createPresenter(): VerifyLoginPresenter {
        return VerifyLoginPresenter(this)
    }

    override fun getReportEvent(): String {
        return "app_register"
    }
}
