/*
 * Gives each screen a shared setup sequence. onCreate sets the layout, registers with the event
 * bus, builds the presenter, wires the common title buttons and prepares the loading dialog. It
 * then calls the subclass's initView and initData, and finally reports the page entry. Subclasses
 * supply the layout id, presenter and init steps, and may override the page name and report event
 * to turn tracking on. Teardown in onDestroy detaches the presenter and unregisters the event bus.
 * The class also offers loading dialog, status bar and keyboard helpers.
 */
package com.ui.cn.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.elvishew.xlog.XLog
import com.github.zackratos.ultimatebar.UltimateBar
import com.kaopiz.kprogresshud.KProgressHUD
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.R
import com.ui.cn.UIApp
import com.ui.cn.main.report.ReportUtil
import com.ui.cn.utils.EventBusUtils
import com.ui.cn.utils.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Activity基类
 */
abstract class BaseActivity<T : BasePresenter<*>> : AppCompatActivity(), IBaseView {

    /**
     * Assigned from createPresenter during onCreate and detached in onDestroy.
     */
    protected lateinit var mPresenter: T

    /**
     * A child activity sets this through setResultFinish, and onActivityResult finishes this
     * activity when it arrives, so closing one screen also closes its opener.
     */
    protected val resultCodeFinish = 9999

    protected lateinit var mProgressBar: KProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so initTitle and initView can find views, and initView and
        // initData run only after the presenter and loading dialog exist.
        setContentView(getContentViewId())
        EventBusUtils.register(this)
        mPresenter = createPresenter()
        initTitle()
        initLoading()
        initView(savedInstanceState)
        initData()
        reportPageEnter()
    }

    /**
     * 事件名和页面名都不为空时上报进入页面事件
     */
    private fun reportPageEnter() {
        val event = getReportEvent()
        val pageName = getPageName()
        // Nothing is reported unless a subclass overrides both getReportEvent and getPageName with
        // non-empty values; for example, an event with an empty page name reports nothing.
        if (event.isEmpty() || pageName.isEmpty()) return
        ReportUtil.reportPageEnter(getReportEvent(), getPageName(), getFrom())
    }

    /**
     * 以当前页面事件名上报点击事件，参数为埋点相关参数
     */
    fun reportClick(vararg params: Pair<String, Any>) {
        // Pairs are copied into a map, so a repeated key keeps its last value: ("id",1),("id",2)
        // sends id=2.
        val map = HashMap<String, Any>()
        params.forEach {
            map[it.first] = it.second
        }
        ReportUtil.report(getReportEvent(), map)
    }

    private fun getFrom(): String {
        // A missing "from" extra becomes an empty string, so the report always receives a non-null
        // source.
        return intent.getStringExtra("from") ?: ""
    }

    open fun getPageName(): String = ""

    open fun getReportEvent(): String = ""

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        XLog.tag("MyIntent").d("Activity: " + this.javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onError(throwable: Throwable) {

    }

    @LayoutRes
    abstract fun getContentViewId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    protected abstract fun createPresenter(): T

    private fun initTitle() {
        // Both title buttons are optional, and the safe calls skip layouts that lack them; back
        // finishes with any shared element return transition.
        findViewById<ImageView>(R.id.common_title_back)?.setOnClickListener {
            supportFinishAfterTransition()
        }
        findViewById<ImageView>(R.id.common_title_menu)?.setOnClickListener {
            onMenuClick()
        }
    }

    open fun onMenuClick() {}

    /**
     * 沉浸式状态栏，不作用于导航栏
     */
    protected fun hideStatusBar() {
        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(this)
                .apply()
        StatusBarUtil.setStatusTextColor(true, this)
    }

    override fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        // Streams converted with this are disposed when the activity reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
    }

    private fun initLoading() {
        // The dialog is built once and reused; each showLoading variant resets cancellability and
        // label, so a label from an earlier call does not carry over to a call without text.
        mProgressBar = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
    }

    override fun showLoading() {
        mProgressBar.setCancellable(true).setLabel(null).show()
    }

    override fun showLoading(cancelEnable: Boolean) {
        mProgressBar.setCancellable(cancelEnable).setLabel(null).show()
    }

    override fun showLoading(text: String) {
        mProgressBar.setCancellable(true).setLabel(text).show()
    }

    override fun showLoading(text: String, cancelEnable: Boolean) {
        mProgressBar.setCancellable(cancelEnable).setLabel(text).show()
    }

    override fun hideLoading() {
        mProgressBar.dismiss()
    }

    fun setContentStatusBarPadding(view: View) {
        BarUtils.addMarginTopEqualStatusBarHeight(view)
    }

    fun setContentStatusBarPadding() {
        // Takes the first child of the content frame, which is the root of the layout set in
        // onCreate, and shifts it down by the status bar height.
        val view = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        BarUtils.addMarginTopEqualStatusBarHeight(view!!)
    }

    fun setStatusBarWhite() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), false)
        BarUtils.setStatusBarLightMode(this, true)
    }

    protected fun getRealm(): Realm {
        return UIApp.getRealm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == resultCodeFinish) {
            finish()
        }
    }

    protected fun setResultFinish() {
        setResult(resultCodeFinish)
    }

    @SuppressLint("CheckResult")
    protected fun showSoftInputDelayed(editText: EditText) {
        // Emits once after 500 ms, then requests focus and shows the keyboard on the main thread,
        // where view calls must run.
        Observable.just(0).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            editText.requestFocus()
            KeyboardUtils.showSoftInput(editText)
        }
    }

}
