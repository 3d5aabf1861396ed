/*
 * Edits the user's nickname on top of AbsEditActivity. The subclass supplies the base with the
 * character filter, the 20-character limit, the field and the counter view. initView prefills the
 * field from the cached user model with disallowed characters stripped. The confirm button sends
 * names longer than three characters to the perfect API. On success it writes the new name into
 * the cached model, saves it and notifies AccountManager, and either way it shows a toast.
 */
package com.ui.cn.modules.tabmine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle.Event.ON_DESTROY

import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.AccountManager
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler

import kotlinx.android.synthetic.main.activity_user_name_edit.*

class NameEditActivity : AbsEditActivity<NameEditPresenter>() {
    override fun getFilterRegex() = EXCLUDE_REGEX

    override fun getIndicatorView(): TextView = nameIndicator

    override fun getMaxInputCount() = MAX_INPUT_COUNT

    override fun getEditText(): EditText = userNameET

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The base class setup runs before the field is prefilled.
        super.initView(savedInstanceState)

        settingTitle.setOnTitleActionListener(mPresenter.actionListener)

        AccountManager.g().userModel?.run {
            if (!this.userName.isNullOrBlank()) {
                // Stripping affects only what is shown, not the cached name. For example, "Tom 李!"
                // is shown as "Tom李".
                val name = this.userName?.replace(EXCLUDE_REGEX.toRegex(), "")

                userNameET.setText(name)
                // The counter is given the stripped value, so it matches what is actually in the
                // field.
                updateTextIndicator(name)
            }
        }

        confirmName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Null text counts as 0, and only more than three characters sends anything. For
                // example, "abc" does nothing and shows no toast.
                if (userNameET.text?.length ?: 0 > 3) {
                    RetrofitClient.getApi().perfect(userNameET.text.toString())
                            .compose(RxScheduler.io_main_obs())
                            .`as`(autoDisposable(AndroidLifecycleScopeProvider.from(this@NameEditActivity, ON_DESTROY)))
                            .subscribe(object : BaseObserver<Any>() {
                                // Success updates the cache in order: the name is set on the
                                // model, the model is saved with setLoginUser, and only then is
                                // notifyUserInfoEdit called.
                                override fun onHandleSuccess(t: Any?) {
                                    val userModel = AccountManager.g().userModel
                                    userModel?.run {
                                        this.userName = userNameET.text.toString()
                                    }

                                    AccountManager.g().setLoginUser(userModel)

                                    AccountManager.g().notifyUserInfoEdit()

                                    Toast.makeText(this@NameEditActivity, "修改昵称成功", Toast.LENGTH_SHORT).show()
                                }

                                override fun onHandleError(stateCode: String, msg: String?) {
                                    // The server message is shown when present, with a fixed
                                    // fallback otherwise.
                                    Toast.makeText(this@NameEditActivity, msg ?: "修改昵称失败", Toast.LENGTH_SHORT).show()
                                }

                            })
                }
            }
        })
    }

    override fun createPresenter(): NameEditPresenter = NameEditPresenter(this)

    override fun getContentViewId() = R.layout.activity_user_name_edit

    companion object {

        /**
         * Kept as a String and turned into a Regex where it is used.
         */
        private val EXCLUDE_REGEX = "[^\\u4e00-\\u9fa5a-zA-Z0-9_]"

        /**
         * Handed to the base class through getMaxInputCount.
         */
        private const val MAX_INPUT_COUNT = 20

        fun start(context: Context) {
            context.startActivity(Intent(context, NameEditActivity::class.java))
        }
    }
}
