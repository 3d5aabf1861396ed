/*
 * Activity that the WeChat SDK opens to deliver results. Each incoming intent is passed to
 * handleIntent with this activity as the event handler, and the activity then finishes. onResp
 * reports to AccountManager: success only for an OK response of the auth type, and failure for
 * everything else. Incoming requests are ignored.
 */
package com.ui.cn.wxapi

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elvishew.xlog.XLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ui.cn.common.AccountManager

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "MicroMsg.WXEntryActivity"
    }

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is a separate API instance from WXApiHolder's, with signature checking off.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        // Exceptions from handling the intent are caught so the activity still reaches finish().
        try {
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored with setIntent so getIntent() returns the new intent, which is then handled as in
        // onCreate.
        setIntent(intent)
        api!!.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {

    }

    @SuppressLint("CheckResult")
    override fun onResp(resp: BaseResp) {
        val result: String
        // The result text is only logged; the check below decides the outcome.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                result = "登录成功"
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                result = "登录取消"
            }

            else -> {
                result = "登录失败"
            }
        }

        XLog.d("WX登录：$result")
        // Both conditions are needed. For example, an ERR_OK response whose type is not
        // COMMAND_SENDAUTH is still reported as a login failure.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.type != ConstantsAPI.COMMAND_SENDAUTH) {
            wechatLoginFail()
            finish()
            return
        }
        // Reached only for COMMAND_SENDAUTH responses. A null code is passed on as an empty
        // string, and the second argument is always empty.
        val authResp = resp as SendAuth.Resp
        AccountManager.g().onWechatLoginSuccess(authResp.code ?: "", "")
    }

    /**
     * Used for user cancel, any error code, and any response that is not an auth response.
     */
    private fun wechatLoginFail() {
        AccountManager.g().onWechatLoginFail()
        XLog.e("微信登录失败")
    }
}
