/*
 * Guide screen that shows an image loaded from the "url" intent extra and a skip countdown.
 * initData starts a one-second RxJava interval whose ticks update the skip label. On the third
 * tick, the interval hands off to GuidePresenter.jumpNext. Tapping the label cancels that timer
 * first and then jumps at once, so both paths end in the same presenter call.
 */
package com.ui.cn.main.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.utils.RxScheduler
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class GuideActivity : BaseActivity<GuidePresenter>() {
    /**
     * Holds the countdown subscription so the click handler can cancel it; it stays null until
     * initData runs.
     */
    private var disposable: Disposable? = null

    override fun createPresenter(): GuidePresenter {
        return GuidePresenter(this)
    }

    override fun getContentViewId(): Int = R.layout.activity_guide

    override fun initView(savedInstanceState: Bundle?) {
        hideStatusBar()
        val tvJump: TextView = findViewById(R.id.tv_jump)
        setContentStatusBarPadding(tvJump)
        findViewById<TextView>(R.id.tv_jump).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Disposing before the jump keeps a later tick from calling jumpNext a second
                // time.
                disposable?.dispose()
                mPresenter.jumpNext()
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // interval first emits 0 after one second, then 1, 2, and so on.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxScheduler.io_main_obs())
                .`as`(bindAutoDispose<Long>())
                .subscribe(object : Consumer<Long> {
                    override fun accept(t: Long) {
                        val tvJump: TextView = findViewById(R.id.tv_jump)
                        // t=0 shows 2s, t=1 shows 1s, and t=2 shows 0s.
                        tvJump.text = "跳过 ${2 - t}s"

                        // Reached on the third tick, about three seconds after initData.
                        if (t == 2L) {
                            mPresenter.jumpNext()
                        }
                    }
                })

        val ivAd = findViewById<GlideImageView>(R.id.iv_ad)
        val url = intent.getStringExtra("url") ?: ""
        ivAd.load(url, R.drawable.default_item_bg_5r, null, *arrayOf(
                CenterCrop(),
                RadiusTransformation(UMSLEnvelopeBuild.mContext, SizeUtils.applyDimension(0f, TypedValue.COMPLEX_UNIT_MM).toInt()),
        ))
    }

}
