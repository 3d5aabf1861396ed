/*
 * Holds the logged-in user as a process-wide singleton and saves it to SharedPreferences as Gson
 * JSON on every setLoginUser, so the session survives restarts. Third-party login runs in two
 * steps: loginWithWechat, loginWithQQ or loginWithWeiBo store the page and callback, then the
 * platform's reply reaches thirdLogin, which posts the code, saves the returned user and calls
 * onThirdLoginResult. Only one third-party login can be pending, and its callback runs at most
 * once.
 */
package com.ui.cn.common

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.SPUtils
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.ui.cn.UIApp
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.entity.UploadMobileModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.event.UserEditEvent
import com.ui.cn.common.kt_extension.getDefault
import com.ui.cn.common.kt_extension.request
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.main.MainActivity
import com.ui.cn.main.bindphone.BindPhoneActivity
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.rxbus.RxBus
import com.ui.cn.wxapi.WXApiHolder
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * 账号管理：当前登录用户（保存在 SharedPreferences 中）与第三方登录
 */
class AccountManager private constructor() {

    private val KEY_LOGIN_USER = "key_login_user"

    /**
     * Read once when the singleton is first built; later changes go through setLoginUser.
     */
    var userModel: UserModel? = GsonProvider.gson().fromJson(SPUtils.getInstance().getString(KEY_LOGIN_USER), UserModel::class.java)
        private set

    val userToken: String
        get() = userModel?.token ?: ""

    val mTencent: Tencent by lazy { Tencent.createInstance("YOUR_QQ_APP_ID", UIApp.getInstance()) }

    var mSsoHandler: SsoHandler? = null

    /**
     * 进行中的第三方登录
     */
    private var loginOwner: LifecycleOwner? = null
    private var loginCallback: ((Boolean) -> Unit)? = null

    fun getUserId(): String = userModel?.userId ?: ""

    fun isUserLogin(): Boolean = userModel != null

    fun setLoginUser(user: UserModel?) {
        userModel = user
        // Writes even a null user: Gson turns null into the text null, which parses back to a null
        // user on the next start.
        SPUtils.getInstance().put(KEY_LOGIN_USER, GsonProvider.gson().toJson(user))
    }

    /**
     * 绑定手机号后更新用户信息
     */
    fun updateUserInfo(model: UploadMobileModel) {
        // Does nothing when nobody is logged in; otherwise overwrites the fields in place and
        // saves the same object.
        userModel?.run {
            userId = model.userId
            userName = model.userName
            token = model.token
            phone = model.phone
            portraitUrl = model.portraitUrl
            signature = model.signature
            setLoginUser(this)
        }
    }

    fun notifyUserInfoEdit() {
        RxBus.getDefault().post(UserEditEvent())
    }

    fun logout() {
        setLoginUser(null)
    }

    /**
     * 登录成功后进入首页，没有手机号的用户先绑定手机号
     */
    fun turnToMainPage(activity: Activity) {
        // A missing user also counts as having no phone, so it too leads to BindPhoneActivity.
        if (userModel?.phone.isNullOrEmpty()) {
            activity.startActivity<BindPhoneActivity>()
        } else {
            MainActivity.start(activity, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    fun loginWithWechat(owner: LifecycleOwner, callback: (Boolean) -> Unit) {
        // Must run before sendReq so that the immediate failure below still reaches this callback.
        startThirdLogin(owner, callback)
        val wxApi = WXApiHolder.instance.wxApi
        // If WeChat is not installed, sendReq is skipped; if sendReq returns false, the request
        // was not sent. Either way the caller hears false at once; otherwise the answer comes
        // later through onWechatLoginSuccess or onWechatLoginFail.
        if (!wxApi.isWXAppInstalled || !wxApi.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo" })) {
            onThirdLoginResult(false)
        }
    }

    fun onWechatLoginSuccess(code: String, state: String) {
        thirdLogin(UserModel.LOGIN_TYPE_WECHAT, code)
    }

    fun onWechatLoginFail() {
        onThirdLoginResult(false)
    }

    fun loginWithQQ(activity: BaseActivity<*>, callback: (Boolean) -> Unit) {
        startThirdLogin(activity, callback)
        mTencent.login(activity, "all", QQLoginListener)
    }

    fun loginWithWeiBo(activity: BaseActivity<*>, callback: (Boolean) -> Unit) {
        startThirdLogin(activity, callback)
        mSsoHandler = SsoHandler(activity)
        mSsoHandler?.authorize(object : WbAuthListener {
            override fun onSuccess(token: Oauth2AccessToken) {
                thirdLogin(UserModel.LOGIN_TYPE_WEIBO, token.token)
            }

            override fun cancel() {
                onThirdLoginResult(false)
            }

            override fun onFailure(errorMessage: WbConnectErrorMessage?) {
                onThirdLoginResult(false)
            }
        })
    }

    /**
     * A new login replaces any pending one, and the earlier callback is then never called.
     */
    private fun startThirdLogin(owner: LifecycleOwner, callback: (Boolean) -> Unit) {
        loginOwner = owner
        loginCallback = callback
    }

    /**
     * 用第三方平台的授权码或 token 登录（已登录时为绑定该平台）
     */
    private fun thirdLogin(type: String, code: String) {
        // With no pending login there is no page to bind the request to, so the server is not
        // called and no callback runs.
        val owner = loginOwner ?: return
        RetrofitClient.getApi().thirdLogin(type, code)
            .getDefault(owner)
            .request({ user ->
                user?.let { setLoginUser(it) }
                // A success whose content is null still counts as a failed login.
                onThirdLoginResult(user != null)
            }, { _, _ -> onThirdLoginResult(false) })
    }

    private fun onThirdLoginResult(isSuccess: Boolean) {
        loginCallback?.invoke(isSuccess)
        // Cleared after invoking, so any later reply for the same login is ignored.
        loginCallback = null
        loginOwner = null
    }

    /**
     * QQ 登录回调，由登录页的 onActivityResult 转交
     */
    object QQLoginListener : IUiListener {
        override fun onComplete(response: Any?) {
            // A reply that is not a JSONObject, or one without access_token, counts as a failure.
            val accessToken = (response as? JSONObject)?.optString("access_token")
            if (accessToken.isNullOrEmpty()) g().onThirdLoginResult(false) else g().thirdLogin(UserModel.LOGIN_TYPE_QQ, accessToken)
        }

        override fun onCancel() {
            g().onThirdLoginResult(false)
        }

        override fun onError(error: UiError?) {
            g().onThirdLoginResult(false)
        }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so only one instance is built even across
         * threads.
         */
        private val instance by lazy { AccountManager() }

        fun g(): AccountManager = instance
    }
}
