/*
 * Shows the activity_utalk_sign layout with a presenter attached, and closes the screen when the
 * commit text is tapped.
 */
package com.ui.cn.modules.tabmesg.utalk.utalksign

import android.os.Bundle
import android.widget.TextView

import com.ui.cn.R
import com.ui.cn.base.BaseActivity

class UTalkSignActivity : BaseActivity<UTalkSignPresenter>() {
    override fun getContentViewId(): Int = R.layout.activity_utalk_sign

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The handler only closes the screen; nothing is read or sent before that.
            finish()
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): UTalkSignPresenter = UTalkSignPresenter(this)

}
