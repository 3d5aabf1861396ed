/*
 * Shows the splash screen: a logged-in user goes straight to MainActivity, otherwise the guide
 * request starts in SplashPresenter and an intro plays. The intro snapshots ll_bg, hides it and
 * hands the snapshot to iv_bg. A Flowable then sharpens that image frame by frame from heavy blur,
 * while an AnimatorSet zooms and slides iv_bg into place. A 3500 ms timer ends the intro and opens
 * GuideActivity if the presenter has stored a URL by then, or LoginActivity if not.
 */
package com.ui.cn.main.splash

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import com.blankj.utilcode.util.ImageUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.main.MainActivity
import com.ui.cn.main.login.LoginActivity
import com.ui.cn.utils.RxScheduler

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.lang.ref.SoftReference
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class SplashActivity : BaseActivity<SplashPresenter>() {

    private var disposable: Disposable? = null

    private val animatorSet = AnimatorSet()



    /**
     * 每秒帧数
     */
    private val frameRate = 20L

    /**
     * 动画时长
     */
    private val duration = 1000L

    /**
     * 每帧时长
     */
    private val frameTime = 1000L / frameRate

    /**
     * 动画帧步长
     */
    val step = duration / frameTime

    /**
     * 模糊度
     */
    var radius = 25.0f


    /**
     * Starts at 0 and rises by scaleLimit / step per frame; step is 1000 / (1000 / 20) = 20, so
     * each frame adds 0.025 here while radius loses 10 / 20 = 0.5. Scale reaches 1 after about 40
     * frames, when radius is near 5.
     */
    var scale = 0.0f

    val scaleLimit = 0.5f

    val radiusLimit = 10f

    override fun initView(savedInstanceState: Bundle?) {
        hideStatusBar()
    }

    override fun initData() {
        // A logged-in user skips the intro, and overridePendingTransition(0, 0) removes the switch
        // animation.
        if (AccountManager.g().isUserLogin()) {
            startActivity<MainActivity>()
            finish()
            overridePendingTransition(0, 0)
        } else {
            // The guide request runs alongside the intro; its result is only read when the timer
            // fires.
            mPresenter.getGuideData()

            startAnimation()
        }
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this)
    }

    private fun startAnimation() {
        // The snapshot needs ll_bg's laid-out size, so the work waits for the first global layout.
        ll_bg.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Once, at the first layout: the frames set below lay the screen out again.
                ll_bg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val bmp = ImageUtils.view2Bitmap(ll_bg)

                if (ll_bg.visibility != View.GONE) {
                    ll_bg.visibility = View.GONE
                }
                // First image: the snapshot downscaled to 0.1 with radius 24, heavier than any
                // animation frame.
                iv_bg.setImageBitmap(ImageUtils.fastBlur(bmp, 0.1f, 24f))

                // With LATEST and a subscriber that asks for one frame at a time, frames made
                // while one is still pending are dropped except the newest.
                Flowable.create<SoftReference<Bitmap>>(FlowableOnSubscribe { e ->
                    //模糊动画
                    while (scale < 1 && radius > 0) {
                        scale += scaleLimit / step
                        radius -= 1f * radiusLimit / step
                        // The false recycle flag keeps bmp usable for later frames and for
                        // onComplete.
                        val img = ImageUtils.fastBlur(bmp, scale, radius, false)
                        e.onNext(SoftReference(img))
                    }
                    if (scale >= 1 || radius <= 0) {
                        e.onComplete()
                    }
                }, BackpressureStrategy.LATEST)
                        .compose(RxScheduler.io_main_flo())
                        .`as`(bindAutoDispose())
                        .subscribe(object : Subscriber<SoftReference<Bitmap>> {
                            var mSubscription: Subscription? = null
                            override fun onSubscribe(s: Subscription) {
                                // Requests one frame now; onNext asks for the next only after the
                                // current one is shown.
                                s.request(1)
                                mSubscription = s
                            }

                            override fun onNext(frame: SoftReference<Bitmap>?) {
                                frame?.get()?.let { iv_bg.setImageBitmap(it) }
                                mSubscription?.request(1)
                            }

                            override fun onError(t: Throwable) {
                                t.printStackTrace()

                            }

                            override fun onComplete() {
                                // Ends on the unblurred snapshot, whatever the last frame was.
                                iv_bg.setImageBitmap(bmp)
                                mSubscription?.cancel()
                            }
                        })
            }
        })

        iv_bg.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                iv_bg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // iv_bg starts a quarter of its height higher (for example −500 px for a 2000 px
                // view) at four times its size, and both return to rest over 1000 ms.
                val transY = ObjectAnimator.ofFloat(iv_bg, "translationY", -iv_bg.height / 4f, 0f)
                val scaleX = ObjectAnimator.ofFloat(iv_bg, "scaleX", 4f, 1f)
                val scaleY = ObjectAnimator.ofFloat(iv_bg, "scaleY", 4f, 1f)

                animatorSet.playTogether(transY, scaleX, scaleY)
                animatorSet.duration = duration
                animatorSet.start()

            }
        })


        // Waits duration + 2500 = 3500 ms, giving the 1000 ms intro and the guide request time to
        // finish.
        disposable = Observable.timer(duration + 2500, TimeUnit.MILLISECONDS)
                .compose(RxScheduler.io_main_obs())
                .`as`(bindAutoDispose())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        // end() jumps the animators to their final values before the screen
                        // closes.
                        animatorSet.end()

                        // Stays null if the guide response has not arrived or has no url, which
                        // sends the user to login.
                        if (mPresenter.mUrl.isNullOrEmpty()) {
                            startActivity<LoginActivity>()
                            finish()
                        } else {
                            startActivity<GuideActivity>("url" to mPresenter.mUrl)
                            finish()
                        }


                    }


                })


    }

    override fun getContentViewId(): Int {
        return R.layout.activity_splash
    }
}
