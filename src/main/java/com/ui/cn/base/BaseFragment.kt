/*
 * Provides a base fragment that creates its presenter and a shared loading dialog in onCreate,
 * inflates the layout and sets a one-time pre-draw callback in onCreateView, and runs initView
 * then initData once the activity is created. Page analytics are paired in onResume and onPause,
 * and onDestroy detaches the presenter and unregisters from both event buses. Helpers cover status
 * bar offsets, showing the loading dialog, Realm access and delayed keyboard display.
 */
package com.ui.cn.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.elvishew.xlog.XLog
import com.github.zackratos.ultimatebar.UltimateBar
import com.kaopiz.kprogresshud.KProgressHUD
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.ui.cn.UIApp
import com.ui.cn.utils.EventBusUtils
import com.ui.cn.utils.StatusBarUtil
import com.ui.cn.utils.rxbus.RxBus
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import me.jessyan.autosize.AutoSize
import java.util.concurrent.TimeUnit

abstract class BaseFragment<T : BasePresenter<*>> : Fragment() {
    protected lateinit var mPresenter: T
    protected lateinit var mProgressBar: KProgressHUD//进度条
    protected lateinit var rootView: View
    /**
     * This flag is never reset, so onWindowFirstFocus runs at most once per fragment instance,
     * even if the view is recreated.
     */
    internal var isMeasured = false


    protected abstract fun createPresenter(): T

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both run before super.onCreate. mPresenter and mProgressBar are lateinit, so any use of
        // them before onCreate throws. The activity is already attached at this point, which
        // initLoading needs.
        mPresenter = createPresenter()
        initLoading()
        super.onCreate(savedInstanceState)
    }

    @LayoutRes
    abstract fun getContentViewId(): Int

    /**
     * 根布局首次绘制前调用一次
     */
    fun onWindowFirstFocus() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scales density against a 375-unit design width before inflation, so the inflated sizes
        // use that scale.
        AutoSize.autoConvertDensity(activity!!, 375f, true)
        rootView = inflater.inflate(getContentViewId(), container, false)
        // The layout is inflated with attachToRoot false, so the parent is normally null and this
        // check only matters if a parent was set.
        if (rootView.parent != null) {
            val parent: ViewGroup = rootView.parent as ViewGroup
            parent.removeView(rootView)
        }
        rootView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (!isMeasured) {
                    // The listener removes itself on the first pre-draw so the hook fires once.
                    // Returning true lets that frame draw.
                    rootView.viewTreeObserver.removeOnPreDrawListener(this)
                    onWindowFirstFocus()
                    isMeasured = true
                    return true
                }
                return true
            }
        })
        // This registration is paired with the unregister in onDestroy.
        EventBusUtils.register(this)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Uses the runtime subclass name, so each concrete fragment is tracked as its own page.
        // onPause ends the page under the same name.
        MobclickAgent.onPageStart(javaClass.simpleName)
        XLog.tag("MyIntent").i("Fragment: " + javaClass.simpleName)
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBusUtils.unregister(this)
        RxBus.getDefault().unregister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so subclasses can use rootView in initView, and initData always
        // follows initView.
        initView()
        initData()
    }

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()

    fun onError(throwable: Throwable) {

    }

    /**
     * 集成AutoDipose需要
     */
    fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        // Streams converted with this end when the fragment itself reaches ON_DESTROY, not when
        // its view is destroyed.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
    }

    /**隐藏状态栏*/
    protected fun hideStatusBar() {
        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(activity)
                .apply()


        StatusBarUtil.setStatusTextColor(true, activity)

    }


    // 偏移沉浸式状态栏
    fun setContentStatusBarPadding(view: View) {

        BarUtils.addMarginTopEqualStatusBarHeight(view)
    }

    fun setContentStatusBarPadding() {
        BarUtils.addMarginTopEqualStatusBarHeight(rootView)

    }


    //初始化加载框
    private fun initLoading() {
        mProgressBar = KProgressHUD
                .create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
    }

    /**
     * 显示弹出框
     */
    fun showLoading() {
        // Clears any label left by a text variant. The Boolean-only overload keeps whatever label
        // was set before.
        mProgressBar.setCancellable(true).setLabel(null).show()
    }

    //显示加载框+是否可以取消
    fun showLoading(cancelEnable: Boolean) {
        mProgressBar.setCancellable(cancelEnable).show()
    }

    //显示加载文字
    fun showLoading(text: String) {
        mProgressBar.setCancellable(true).setLabel(text).show()

    }

    //显示加载文字+是否可以取消
    fun showLoading(text: String, cancelEnable: Boolean) {
        mProgressBar.setCancellable(cancelEnable).setLabel(text).show()

    }

    /**
     * 取消弹出框
     */
    fun hideLoading() {
        mProgressBar.dismiss()
    }

    protected fun getRealm(): Realm {
        return UIApp.getRealm()
    }

    //延迟半秒弹出软键盘
    @SuppressLint("CheckResult")
    protected fun showSoftInputDelayed(editText: EditText) {
        // After the 500 ms delay, observeOn moves the emission to the main thread, because
        // requesting focus and showing the keyboard touch views.
        Observable.just(0).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            editText.requestFocus()
            KeyboardUtils.showSoftInput(editText)
        }
    }
}
