/*
 * Screen for editing the logged-in user's signature text. It fills the field from AccountManager's
 * cached user model, and the confirm button sends the field's text through the API's perfect call.
 * On success the cached model gets the new signature, is stored again with setLoginUser, and
 * notifyUserInfoEdit is called. The presenter handles the title bar's back action. The base class
 * receives the field, the indicator view, the input limit and the filter through the overrides at
 * the end.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.textfield.TextInputEditText
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.AccountManager
import com.ui.cn.modules.tabmine.setting.view.SettingTitleView
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

import androidx.lifecycle.Lifecycle

class IntroEditActivity :
    AbsEditActivity<IntroEditPresenter>() {
    private val EXCLUDE_REGEX = ""

    /**
     * Returned by getMaxInputCount, so the base class is given a limit of 32.
     */
    private val MAX_INPUT_COUNT = 32

    companion object {
        /**
         * No extras are put on the intent because the screen reads everything it needs from
         * AccountManager.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, IntroEditActivity::class.java))
        }
    }

    
public override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val titleView = findViewById<SettingTitleView>(R.id.settingTitle)

        // Back clicks on the title bar go to the presenter, which finishes this activity.
        titleView.setOnTitleActionListener(mPresenter.actionListener)
        val userModel = AccountManager.g().userModel
        // With no cached user, the field keeps its layout default and updateTextIndicator is not
        // called.
        if (userModel != null) {
            findViewById<TextInputEditText>(R.id.userIntroET).setText(userModel?.signature)
            updateTextIndicator(userModel?.signature)
        }
        findViewById<TextView>(R.id.confirmIntro).setOnClickListener(object : android.view.View.OnClickListener{
            override fun onClick(v: android.view.View?) {
                // Login is checked on every click before any request is built, so a logged-out
                // user gets only a toast and nothing is sent.
                if(!AccountManager.g().isUserLogin()) {
                    Toast.makeText(this@IntroEditActivity, "请先登录", Toast.LENGTH_SHORT).show()
                    return
                }
        // AutoDispose ties the subscription to this activity's ON_DESTROY event, so a response
        // that arrives after destruction reaches neither callback.
        RetrofitClient.getApi().perfect(signature = findViewById<TextInputEditText>(R.id.userIntroET).text.toString())
            .compose(RxScheduler.io_main_obs()).`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this@IntroEditActivity, Lifecycle.Event.ON_DESTROY
                )
            )
        ).subscribe(object : BaseObserver<Any?>() {
            protected override fun onHandleSuccess(`object`: Any?) {
                val userModel = AccountManager.g().userModel
                if (userModel != null) {
                    // The field is read again when the response arrives, so the stored signature
                    // is the text the field holds at that moment. If the user typed while the
                    // request was in flight, this can differ from the text that was sent.
                    userModel.signature = findViewById<TextInputEditText>(R.id.userIntroET).text.toString()
                }
                AccountManager.g().setLoginUser(userModel)
                AccountManager.g().notifyUserInfoEdit()
                Toast.makeText(this@IntroEditActivity,"修改成功", Toast.LENGTH_SHORT).show()
            }

            override fun onHandleError(stateCode: String, msg: String?) {
                // The server's message is shown when one is given. Otherwise a fixed failure text
                // is shown.
                Toast.makeText(this@IntroEditActivity, msg ?: "修改失败", Toast.LENGTH_SHORT).show()
            }
        })
            }
        })
    }

    
public override fun initData() {}

    override fun getContentViewId(): Int
        = R.layout.activity_user_intro_edit

    override fun createPresenter(): IntroEditPresenter {
        return IntroEditPresenter(this)
    }

    override fun getEditText(): EditText
        = findViewById(R.id.userIntroET)
    override fun getIndicatorView(): TextView
        = findViewById(R.id.introIndicator)

    override fun getMaxInputCount(): Int
        = MAX_INPUT_COUNT
    override fun getFilterRegex(): String
        = EXCLUDE_REGEX
}
