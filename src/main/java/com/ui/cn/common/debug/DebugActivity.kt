/*
 * Debug screen with two controls: one button prints the mock API protocol, and a switch picks
 * between the test and production hosts. The choice is saved as a boolean under KEY_IS_TEST_ENV in
 * the default SPUtils store. Changing it restarts the app after three seconds.
 */
package com.ui.cn.common.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.SPUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.MockApi
import com.ui.cn.common.view.SettingSwitchButton
import com.ui.cn.main.login.LoginActivity
import com.ui.cn.utils.HandlerUtil
import com.ui.cn.utils.showToast
import kotlinx.android.synthetic.main.activity_debug.*

class DebugActivity : BaseActivity<DebugPresenter>() {
    companion object {
        /**
         * 开启debug模式
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }

        /**
         * 配置项
         *      测试环境：true; 正式环境：false
         */
        const val KEY_IS_TEST_ENV = "key_is_test_env"

    }

    override fun createPresenter(): DebugPresenter {
        return DebugPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_debug
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        exportProtocol.setOnClickListener {
            MockApi.printApiProtocol()
        }
        val isTestEnv = SPUtils.getInstance().getBoolean(KEY_IS_TEST_ENV, false)
        // The switch shows checked for production. With nothing stored, the default false gives
        // checked; a stored true (test) shows unchecked.
        switchHost.setSwitchButton(!isTestEnv, object : SettingSwitchButton.OnManualCheckedChangeListener {
            override fun onManualCheckedChanged(button: SettingSwitchButton, isChecked: Boolean) {
                // The value is inverted back on save, so checking stores false (production) and
                // unchecking stores true (test).
                SPUtils.getInstance().put(KEY_IS_TEST_ENV, isChecked.not())
                showToast("将在3s后重启App")
                HandlerUtil.runOnUiThreadDelay(Runnable {
                    // The order matters. finishAffinity closes this task's activities, the login
                    // screen starts in a new cleared task, and exit(0) ends the process so the
                    // next run starts fresh.
                    ActivityCompat.finishAffinity(this@DebugActivity)
                    val intent = Intent(this@DebugActivity, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    Runtime.getRuntime().exit(0)
                }, 3000)
            }
        })
    }
}
