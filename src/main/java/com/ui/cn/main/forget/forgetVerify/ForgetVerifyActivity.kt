/*
 * Lets the user enter the SMS code for the phone passed in the "phoneNo" extra and hands both to
 * ForgetVerifyPresenter.login. Confirm stays disabled until VerifyCodeInput reports that the code
 * is complete. startCodeCount locks the resend link behind a 60-second countdown, which runs on
 * entry and again after each resend. The keyboard is opened on the code input's first child
 * shortly after resume and hidden on pause, and a SetPwdFinishedEvent closes the screen.
 */
package com.ui.cn.main.forget.forgetVerify

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.elvishew.xlog.XLog
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.entity.eventBus.SetPwdFinishedEvent
import com.ui.cn.common.view.VerifyCodeInput
import com.ui.cn.utils.RxScheduler

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_forget_verify.*

import org.greenrobot.eventbus.Subscribe

class ForgetVerifyActivity : BaseActivity<ForgetVerifyPresenter>() {


    override fun getContentViewId(): Int = R.layout.activity_forget_verify

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        tv_confirm.setOnClickListener {
            mPresenter.login(tv_phone.text.toString(), verifyCodeInput.text)
        }
        tv_again.setOnClickListener {
            mPresenter.resendSms(tv_phone.text.toString())
            // Each resend starts a fresh countdown subscription with its own counter.
            startCodeCount(tv_again, tv_time)
        }
        // Locks resend from the moment the screen opens.
        startCodeCount(tv_again, tv_time)
        verifyCodeInput.setOnTextChangedListener(object : VerifyCodeInput.OnTextChangedListener {
            override fun onTextChanged(isFinish: Boolean, code: String) {
                tv_confirm.isEnabled = isFinish
                XLog.d("$isFinish")
            }
        })
        // Confirm starts disabled until the code input reports it is finished.
        tv_confirm.isEnabled = false
    }

    override fun initData() {
        // A missing intent, extras or key leaves the phone label empty.
        tv_phone.text = intent?.extras?.getString("phoneNo", "") ?: ""
    }

    override fun createPresenter(): ForgetVerifyPresenter = ForgetVerifyPresenter(this)

    override fun getPageName(): String {
        return "page_verify_code"
    }

    override fun getReportEvent(): String {
        return "app_register"
    }

    @Subscribe
    fun onSetPwdFinishedEvent(event: SetPwdFinishedEvent) {
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun startCodeCount(textView: TextView, countView: TextView) {
        textView.isEnabled = false
        textView.setTextColor(Color.parseColor("#FF909399"))
        var count = 60
        countView.text = "${count}s"
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindAutoDispose())
                .subscribe(object : Observer<Long> {

                    // Kept from onSubscribe because interval never completes on its own, so onNext
                    // must dispose it once the count runs out.
                    lateinit var countdownDisposable: Disposable
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        countdownDisposable = d
                    }

                    override fun onNext(t: Long) {
                        count--
                        countView.text = "${count}s"
                        if (count <= 0) {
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
        Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxScheduler.io_main_obs())
                .`as`(bindAutoDispose()).subscribe({
                    //获取焦点
                    KeyboardUtils.showSoftInput(verifyCodeInput.getChildAt(0))
                },
                        { },
                        { })
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard from the same child view it was shown on in onResume.
        KeyboardUtils.hideSoftInput(verifyCodeInput.getChildAt(0))
    }

}
