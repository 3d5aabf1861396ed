/*
 * Runs the loading delay: login waits three seconds on a timer, then opens ImproveActivity and
 * closes the loading screen.
 */
package com.ui.cn.main.login

import com.ui.cn.base.BasePresenter
import com.ui.cn.main.improve.ImproveActivity
import com.ui.cn.utils.RxScheduler

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

class LoadingPresenter(view: LoadingActivity) : BasePresenter<LoadingActivity>(view) {

    /**
     * 登录逻辑
     */
    fun login() {
        //等待3秒钟进行下一步的操作
        Observable.timer(3, TimeUnit.SECONDS).compose(RxScheduler.io_main_obs())
            .`as`((mView).bindAutoDispose())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {

                }

                // Observable.timer emits a single 0L after the delay, so this runs once per login
                // call and ignores t. Calling finish after startActivity drops the loading screen
                // from the back stack.
                override fun onNext(t: Long) {
                    mView.startActivity<ImproveActivity>()// 跳转到ImproveActivity
                    mView.finish() // 结束加载界面
                }

                // The timer completes right after its one emission, so nothing remains to do here.
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            })
    }
}
