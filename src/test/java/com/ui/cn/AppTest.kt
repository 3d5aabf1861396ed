package com.ui.cn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.tencent.bugly.beta.Beta
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.common.view.VerifyCodeInput
import com.ui.cn.main.MainActivity
import com.ui.cn.stubserver.ApiServer
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.ToastUtil
import com.ui.cn.utils.rxbus.RxBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Base of the app's tests: each test gets the manifest's providers created as at a process start, a
 * fresh stub API server (its own store, seeded anew), the app pointed at it through the host setting,
 * and no logged-in user.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ApiServer
    val store get() = server.store

    @Before
    fun startServer() {
        // FileProvider keeps its folders for the process, and each test has its own: a new process starts without them
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        createManifestProviders()
        server = ApiServer.start(0)
        SPUtils.getInstance().put("key_api_host", server.baseUrl)
        RetrofitClient.refreshApi()
        AccountManager.g().logout()
        // ToastUtil skips a message repeated within 2 s, and remembers the last one across tests
        ToastUtil::class.java.getDeclaredField("lastmsg").apply { isAccessible = true }.set(null, "")
        // Bugly names this process by its pid here (no /proc entry); its crash handler would end the JVM
        Beta.initProcessName = android.os.Process.myPid().toString()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Exception in thread \"${t.name}\""); e.printStackTrace() }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * MainActivity's tab fragments live as long as the process: take them (and their bus subscriptions) off a main screen
     * that a test left open, and put new ones in their place, as a fresh start of the app has (no saved page or view state).
     */
    @Before
    @After
    fun freeTabs() {
        MainActivity.TAB_CONTENT_CLASS.forEachIndexed { i, tab ->
            RxBus.getDefault().unregister(tab)
            if (tab.isAdded) tab.parentFragmentManager.beginTransaction().remove(tab).commitNowAllowingStateLoss()
            MainActivity.TAB_CONTENT_CLASS[i] = tab.javaClass.getDeclaredConstructor().newInstance()
        }
    }

    fun openMain(account: String = "设计师小王", password: String = "123456"): MainActivity {
        loginAs(account, password)
        return start(MainActivity::class.java)
    }

    /** Taps the main tab bar's tab [i]. */
    fun MainActivity.tab(i: Int) {
        findViewById<ViewGroup>(R.id.mainTabBar).getChildAt(i).performClick()
        idle()
    }

    /** Logs in as the stub server's user, as a successful login would. */
    fun loginAs(account: String, password: String): UserModel {
        val user = GsonProvider.fromJson<UserModel>(store.login(account, password).toString(), object : TypeToken<UserModel>() {}.type)
        AccountManager.g().setLoginUser(user)
        return user
    }

    /** Runs [block] with the app pointed at a closed port of this machine, so that its requests fail as with no network. */
    fun <T> offline(block: () -> T): T {
        SPUtils.getInstance().put("key_api_host", "http://127.0.0.1:1/")
        RetrofitClient.refreshApi()
        try {
            return block()
        } finally {
            SPUtils.getInstance().put("key_api_host", server.baseUrl)
            RetrofitClient.refreshApi()
        }
    }

    fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get().also { idle() }

    /** Runs the main looper (and its delayed tasks up to [ms]) so that posted work and Rx results arrive. */
    fun idle(ms: Long = 0) {
        if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) else shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for a server answer: runs the main looper until [done] holds. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (synchronized(store) { done() }) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The latest toast's text; the app's own toasts (ToastUtil) carry it in their view's tv_toast. */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
            ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    fun Activity.type(id: Int, text: String) {
        findViewById<TextView>(id).text = text
        idle()
    }

    /** Waits for the next screen of the app started (permission requests skipped), checks that it is [cls] and creates it from its intent. */
    fun <T : Activity> Activity.follow(cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil(cls.simpleName) { nextAppIntent().also { intent = it } != null }
        assertEquals(cls.name, intent!!.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** Types a code into the code screen's boxes. */
    fun Activity.enterCode(code: String) {
        val input = findViewById<VerifyCodeInput>(R.id.verifyCodeInput)
        code.forEachIndexed { i, c -> (input.getChildAt(i) as EditText).setText(c.toString()) }
        idle()
    }

    /** The next screen of the app that the given one started (permission requests and other apps' screens skipped). */
    private fun Activity.nextAppIntent(): Intent? = generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component != null }

    fun Activity.nextActivity(): Class<*>? = nextAppIntent()?.component?.className?.let { Class.forName(it) }
}
