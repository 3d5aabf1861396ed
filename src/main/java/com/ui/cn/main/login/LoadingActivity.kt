/*
 * Loading screen that sets up its status bar in initView and then passes control to
 * LoadingPresenter.login in initData.
 */
package com.ui.cn.main.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ui.cn.R
import com.ui.cn.base.BaseActivity

class LoadingActivity : BaseActivity<LoadingPresenter>() {

    companion object {
        /**
         * Each value in flags is added to the intent with addFlags. When no flags are passed, the
         * intent keeps its defaults. A non-Activity context usually needs FLAG_ACTIVITY_NEW_TASK
         * among them.
         */
        fun start(context: Context, vararg flags: Int) {
            val intent = Intent(context, LoadingActivity::class.java)
            for (f in flags)
                intent.addFlags(f)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): LoadingPresenter = LoadingPresenter(this)

    override fun getContentViewId(): Int = R.layout.activity_loading

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()// 手动设置状态栏为白色
        setContentStatusBarPadding()// 在主布局上做状态栏的padding
    }

    override fun initData() {
        mPresenter.login()
    }
}
