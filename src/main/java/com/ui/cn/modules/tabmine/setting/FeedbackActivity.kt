/*
 * Shows a feedback page whose button opens a web form in WebActivity, with a title back action
 * that finishes the activity.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.modules.tabmine.setting.about.AboutTitleView
import com.ui.cn.utils.GlobalConfigManager

class FeedbackActivity : BaseActivity<FeedbackPresenter>() {

    companion object{
        /**
         * Built-in fallback address for the feedback button.
         */
        const val FEED_BACK_URL = "https://feedback.example/detail/5071"

        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_feedback

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AboutTitleView>(R.id.settingTitle)
            .setOnTitleActionListener(object : TitleActionAdapter(){
                override fun onBackClick() {
                    super.onBackClick()
                    finish()
                }
            })
        findViewById<TextView>(R.id.feedbackBtn).setOnClickListener {
            val feedBackUrl = GlobalConfigManager.g.getConfig()?.feedBackUrl
            // The URL from the global config is used when present; FEED_BACK_URL is used when the
            // config or its feedBackUrl is null.
            WebActivity.start(this, feedBackUrl?: FEED_BACK_URL)
        }
    }

    override fun createPresenter(): FeedbackPresenter {
        return FeedbackPresenter(this)
    }

}
