/*
 * Drives the login screen: it wires the inputs and buttons, slides the form in, requests runtime
 * permissions and passes logins and third-party sign-ins to LoginPresenter. initView attaches
 * listeners, disables the login button and starts the staggered entry animation, then initData
 * asks for permissions. Clicks either open other screens or call the presenter, and each records a
 * report event. onActivityResult hands sign-in results back to the Tencent SDK and the
 * AccountManager SSO handler, and the permission result goes to the generated dispatcher in the
 * next file.
 */
package com.ui.cn.main.login

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.textfield.TextInputEditText
import com.tencent.tauth.Tencent
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.view.ShadowContainer
import com.ui.cn.main.forget.ForgetPwdActivity
import com.ui.cn.main.nopwd.NopwdActivity
import com.ui.cn.utils.showToast

import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * Marks the class for PermissionsDispatcher, which pairs with the extension functions in
 * LoginActivityPermissionsDispatcher.kt.
 */
@RuntimePermissions
class LoginActivity : BaseActivity<LoginPresenter>(), View.OnClickListener {
    override fun getPageName(): String {
        return "page_login"
    }

    override fun getReportEvent(): String {
        return "app_login"
    }

    /**
     * The presenter gets this activity as its view and later ties its network subscription to this
     * activity's lifecycle.
     */
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun getContentViewId(): Int {

        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        setStatusBarWhite()
        setContentStatusBarPadding()
        findViewById<TextView>(R.id.tv_mianmi).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sign_up).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_password).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_by_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_by_wechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_by_weibo).setOnClickListener(this)
        // Checked shows the password as plain text, and unchecked masks it again.
        findViewById<AppCompatCheckBox>(R.id.iv_show_password).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<TextInputEditText>(R.id.et_input_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()

            } else {
                findViewById<TextInputEditText>(R.id.et_input_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            findViewById<TextInputEditText>(R.id.et_input_password).setSelection(findViewById<TextInputEditText>(R.id.et_input_password).length())
        }
        // List order sets the stagger, so earlier views begin sliding sooner.
        initAnimation(
            listOf(
                findViewById<TextView>(R.id.tv_mianmi),
                findViewById<TextView>(R.id.tv_welcome),
                findViewById<TextInputEditText>(R.id.et_input_name),
                findViewById<RelativeLayout>(R.id.rl_input_password),
                findViewById<TextView>(R.id.tv_forget_password),
                findViewById<ShadowContainer>(R.id.shadowContainer_login),
                findViewById<LinearLayout>(R.id.ll_sign_up),
                findViewById<LinearLayout>(R.id.ll_sign_in_with),
                findViewById<ConstraintLayout>(R.id.cl_login_by)
            )
        )
        // Both fields start empty, so login starts disabled, and the two watchers below re-check
        // it after every edit.
        findViewById<TextView>(R.id.tv_login).isEnabled = false
        findViewById<TextInputEditText>(R.id.et_input_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Combines this field's new text with the password's current text, so login is
                // enabled only when both are non-empty; for example, name "a" with an empty
                // password leaves it disabled.
                findViewById<TextView>(R.id.tv_login).isEnabled = p0.toString().isNotEmpty() && findViewById<TextInputEditText>(R.id.et_input_password).text.toString().isNotEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        findViewById<TextInputEditText>(R.id.et_input_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Mirror of the name watcher, so the button state does not depend on which field
                // was edited last.
                findViewById<TextView>(R.id.tv_login).isEnabled = p0.toString().isNotEmpty() && findViewById<TextInputEditText>(R.id.et_input_name).text.toString().isNotEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // Debug builds prefill both fields, and because the watchers are already attached this
        // also enables the login button.
        if (AppUtils.isAppDebug()) {
            this.test()
        }

    }

    override fun initData() {
        // Either runs getPermissions at once or shows the system permission dialog.
        getPermissionsWithPermissionCheck()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_mianmi -> {
                // Both NopwdActivity entries differ only in the "from" extra, and finishing
                // removes the login screen from the back stack.
                startActivity<NopwdActivity>(Pair("from","button_free_password"))
                this.finish()
                this.reportClick(Pair("from","free_password_click"))
            }
            R.id.tv_sign_up -> {
                startActivity<NopwdActivity>(Pair("from","button_register"))
                this.finish()
                this.reportClick(Pair("from","register_click"))
            }
            R.id.tv_forget_password -> {
                // This screen is not finished here, so going back returns to login.
                startActivity<ForgetPwdActivity>()
                this.reportClick(Pair("from","forgot_passwd_click"))
            }
            R.id.tv_login -> {
                // Sends the current text of both fields; the request, storing the user and
                // navigation all happen in LoginPresenter.login.
                mPresenter.login(findViewById<TextInputEditText>(R.id.et_input_name).text.toString(), findViewById<TextInputEditText>(R.id.et_input_password).text.toString())
                this.reportClick(Pair("from","login_click"))
            }
            R.id.iv_login_by_wechat -> {
                // Each third-party button shows a toast, starts that sign-in through the presenter
                // and then reports the click.
                showToast("微信登录")
                mPresenter.wxLogin()
                this.reportClick(Pair("from","wechat_click"))
            }
            R.id.iv_login_by_qq -> {
                showToast("QQ登录")
                mPresenter.qqLogin()
                this.reportClick(Pair("from","qq_clcik"))
            }
            R.id.iv_login_by_weibo -> {
                showToast("微博登录")
                mPresenter.wbLogin()
                this.reportClick(Pair("from","microblog_click"))
            }
        }
    }

    @NeedsPermission(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE
    )
    /**
     * The dispatcher calls this only when all four permissions are granted.
     */
    fun getPermissions() {

    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Calls the two-argument extension overload from the dispatcher file, not this
        // three-argument override.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated method
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Tencent.onActivityResultData(requestCode, resultCode, data, AccountManager.QQLoginListener)//登录回调（一定要加）
        // Safe call: this is skipped when no SSO handler has been set.
        AccountManager.g().mSsoHandler?.authorizeCallBack(
            requestCode,
            resultCode,
            data
        )

    }

    /**
     * Called only in debug builds from initView.
     */
    private fun test() {
        findViewById<TextInputEditText>(R.id.et_input_name).setText("tester@mail.example")
        findViewById<TextInputEditText>(R.id.et_input_password).setText("PLACEHOLDER_PASSWORD")
    }

    companion object {
        /**
         * Hides each view and slides it up into its laid-out position, starting each view 40 ms
         * after the previous one.
         */
        fun initAnimation(views: List<View>) {
            // Converts 100 millimetres to pixels for the starting offset below each view.
            val translation = SizeUtils.applyDimension(100f, TypedValue.COMPLEX_UNIT_MM).toInt()
            val duration = 400L
            val slideIn = { view: View, delay: Long ->
                view.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener at once makes the animation run on the first
                        // layout pass only.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Y goes from one offset below the laid-out position back to that
                        // position, so the view rises into place.
                        val animator = ObjectAnimator.ofFloat(
                            view,
                            "Y",
                            view.y + translation, view.y
                        )
                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                animator.cancel()
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {
                                // The view stays invisible through the start delay and appears
                                // only when its own animation begins.
                                if (view.visibility != View.VISIBLE) {
                                    view.visibility = View.VISIBLE
                                }
                            }

                        })
                        animator.startDelay = delay
                        animator.duration = duration
                        animator.start()
                    }
                })
            }
            // With nine views the last starts at index 8, so it waits 320 ms and lands at 720 ms,
            // after its 400 ms duration.
            views.forEachIndexed { index, view ->
                if (view.visibility != View.INVISIBLE) {
                    view.visibility = View.INVISIBLE
                }
                slideIn.invoke(view, (40 * index).toLong())
            }


        }
    }

}
