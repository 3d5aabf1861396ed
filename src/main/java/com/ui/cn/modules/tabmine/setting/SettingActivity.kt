/*
 * Shows the settings menu, routing every item tap to the single onClick, which switches on the
 * view id. The message-notification switch is read from and written to SPUtils under
 * "key_is_message_enable", and defaults to true when nothing is stored. Check-update asks Bugly's
 * Beta for an upgrade check, and log-out clears the account before starting LoginActivity in a new
 * task.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.tencent.bugly.beta.Beta
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.view.SettingSwitchButton
import com.ui.cn.main.login.LoginActivity
import com.ui.cn.modules.tabmine.setting.view.SettingItemView
import com.ui.cn.modules.tabmine.setting.view.SettingTitleView

class SettingActivity : BaseActivity<SettingPresenter>(), View.OnClickListener,
    SettingSwitchButton.OnManualCheckedChangeListener {

    override fun initView(savedInstanceState: Bundle?) {
        initListener()
    }

    private fun initListener() {
        findViewById<SettingTitleView>(R.id.settingTitle).setOnTitleActionListener(mPresenter.actionListener)
        // Passing this as the listener routes switch changes to onManualCheckedChanged, which
        // saves them under the same key read here.
        findViewById<SettingItemView>(R.id.messageNotifySwitch)
            .setSwitchButton(SPUtils.getInstance().getBoolean("key_is_message_enable", true), this)
        findViewById<SettingItemView>(R.id.userInfoSetting).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.accountManage).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.about).setOnClickListener(this)
        findViewById<SettingItemView>(R.id.checkUpdate).setOnClickListener(this)
        // The version hint is a fixed string, not read from the installed package.
        findViewById<SettingItemView>(R.id.checkUpdate).setHintText("当前版本 v1.0.0-alpha28")
        findViewById<SettingItemView>(R.id.feedback).setOnClickListener(this)
        findViewById<TextView>(R.id.logOut).setOnClickListener(this)
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }


    /**
     * A null view or an unlisted id matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.userInfoSetting -> {
                UserInfoActivity.start(this)
            }
            R.id.accountManage -> {
                LoginSettingActivity.start(this)
            }
            R.id.about -> {
                AboutActivity.start(this)
            }
            R.id.checkUpdate -> {
                Beta.checkUpgrade(true, false)
            }
            R.id.feedback -> {
                FeedbackActivity.start(this)
            }
            R.id.logOut -> {
                // The account is logged out before LoginActivity starts, so the login screen opens
                // with no user.
                AccountManager.g().logout()
                with(Intent()) {
                    // CLEAR_TASK together with NEW_TASK empties the current task, so back from
                    // LoginActivity cannot return to these settings screens.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setClass(this@SettingActivity, LoginActivity::class.java)
                    startActivity(this)
                }
            }
        }
    }

    /**
     * Each switch change is written at once; nothing else saves this flag in this screen.
     */
    override fun onManualCheckedChanged(view: SettingSwitchButton?, isChecked: Boolean) {
        SPUtils.getInstance().put("key_is_message_enable", isChecked)
    }

    override fun initData() {
    }

    override fun getContentViewId(): Int{
        return R.layout.activity_setting
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
