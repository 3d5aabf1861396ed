/*
 * Shows a web page in a WebView. initData reads the URL extra set by start and loads it with token
 * and userId headers from AccountManager. initView enables JavaScript, file access and zoom, and
 * installs the clients. MyWebClient sends tel: links to the dialer and shows each finished page's
 * title. MyWebChromeClient drives the progress bar, and the menu button shares mUrl.
 */
package com.ui.cn.common.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.AccountManager
import com.ui.cn.common.share.ShareActivity
import com.ui.cn.utils.showToast
import org.jetbrains.anko.startActivity

class WebActivity : BaseActivity<WebPresenter>() {

    /**
     * Stays empty until initData succeeds; while it is empty, the menu button does nothing.
     */
    private var mUrl = ""

    override fun initData() {
        // A missing URL extra fails the non-null assignment, so the catch shows a toast instead of
        // loading the page.
        try {
            mUrl = intent.getStringExtra(URL)
            findViewById<WebView>(R.id.webView).loadUrl(mUrl,
                mapOf("token" to AccountManager.g().userToken, "userId" to AccountManager.g().getUserId())
            )
        } catch (e: Exception) {
            showToast("传个URL进来啊")
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.webView).webViewClient = (MyWebClient())
        findViewById<WebView>(R.id.webView).webChromeClient = (MyWebChromeClient())
        findViewById<ImageView>(R.id.menuIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (StringUtils.isEmpty(mUrl)) {
                    return
                }
                ShareActivity.start(this@WebActivity, mUrl)
            }
        })
    }

    override fun createPresenter(): WebPresenter {
        return WebPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_web
    }

    private inner class MyWebClient : WebViewClient() {
        @SuppressLint("MissingPermission")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val hit = view.getHitTestResult()
            if (hit != null) {
                if (url.startsWith("tel:", true)) {
                    val callPhoneIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    callPhoneIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(callPhoneIntent)
                    return true
                }
                view.loadUrl(url)
                return super.shouldOverrideUrlLoading(view, url)
            }
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val title = view.title
            if (!TextUtils.isEmpty(title)) {
                // An empty title leaves the previous text in place.
                findViewById<TextView>(R.id.titleTV).text = title
            }
        }
    }

    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            // At 100 the bar is reset to 0, so a finished page shows an empty bar.
            findViewById<ProgressBar>(R.id.progressBar).progress = (if (progress == 100) 0 else progress)
        }
    }

    companion object {
        private const val URL = "url"
        /**
         * Stores the URL under the key that initData reads back.
         */
        fun start(context: Context, url: String) {
            context.startActivity<WebActivity>(URL to url)
        }
    }
}
