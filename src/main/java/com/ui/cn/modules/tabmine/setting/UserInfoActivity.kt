/*
 * Builds the profile settings screen. The title bar uses the presenter's back listener, the
 * portrait item is bound to a picture browser for the current user, and the name and introduction
 * items open their own edit screens.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.business.bindPictureBrowser
import com.ui.cn.modules.tabmine.setting.view.SettingItemView
import com.ui.cn.modules.tabmine.setting.view.SettingTitleView

class UserInfoActivity : BaseActivity<UserInfoPresenter>() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SettingTitleView>(R.id.settingTitle).setOnTitleActionListener(mPresenter.actionListener)
        // With no logged-in user model, the portrait item is left unbound and tapping it does
        // nothing extra.
        AccountManager.g().userModel?.let {
            val portraitView = findViewById<SettingItemView>(R.id.userPortrait)
            portraitView.bindPictureBrowser(it)
        }
        // Each tap starts a new NameEditActivity; this screen neither waits for nor reads a
        // result.
        findViewById<SettingItemView>(R.id.userName).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                NameEditActivity.start(this@UserInfoActivity)
            }
        })
        // Like the name item, this opens IntroEditActivity without expecting a result back.
        findViewById<SettingItemView>(R.id.userIntroduce).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                IntroEditActivity.start(this@UserInfoActivity)
            }
        })
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter(this)
    }

    override fun initData() {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_user_info
    }

    companion object {

        /**
         * Plain launch with no extras; the data shown comes from AccountManager at initView time.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }
}
