/*
 * Shows the about screen: a version label, a privacy entry that opens the configured URL in
 * WebActivity, and a title whose text fades in as the page scrolls. Title actions go to
 * AboutPresenter's listener, and the fade is driven by a scroll listener on the ScrollView's view
 * tree.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.modules.tabmine.setting.about.AboutPresenter
import com.ui.cn.modules.tabmine.setting.about.AboutTitleView
import com.ui.cn.modules.tabmine.setting.view.SettingItemView
import com.ui.cn.utils.GlobalConfigManager

/**
 * 关于页面
 */
class AboutActivity : BaseActivity<AboutPresenter>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    /**
     * Scroll distance, converted from 5 mm to pixels, before the title starts to fade in.
     */
    private var titleOffSet = SizeUtils.applyDimension(
        5F, TypedValue.COMPLEX_UNIT_MM
    ).toInt()
    /**
     * Converted from 44 mm and kept as a Float, so the alpha division in the scroll listener is
     * floating point.
     */
    private var titleHeight = SizeUtils.applyDimension(
        44F, TypedValue.COMPLEX_UNIT_MM
    ).toInt().toFloat()

    override fun getContentViewId(): Int = R.layout.activity_about

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val versionTV: TextView = findViewById(R.id.versionTV)
        versionTV.text = "v1.0.0-alpha28"
        findViewById<AboutTitleView>(R.id.settingTitle).setOnTitleActionListener(mPresenter.actionListener)
        findViewById<SettingItemView>(R.id.jumpToPrivary).setOnClickListener {
            // Nothing opens when the config or its priProUrl is null.
            GlobalConfigManager.g.getConfig()?.priProUrl?.let {
                WebActivity.start(this, it)
            }
        }
        findViewById<ScrollView>(R.id.scrollView).viewTreeObserver.addOnScrollChangedListener {
            // Alpha rises linearly from zero at titleOffSet to one after a further titleHeight
            // pixels; with a 100 px offset and a 400 px height, scrollY 300 gives 0.5.
            findViewById<AboutTitleView>(R.id.settingTitle).findViewById<TextView>(R.id.title)?.alpha = (findViewById<ScrollView>(R.id.scrollView).scrollY  - titleOffSet) / titleHeight
        }

    }

    override fun createPresenter(): AboutPresenter {
        return AboutPresenter(this)
    }

}
