package com.ui.cn

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.ui.cn.main.splash.SplashActivity
import com.ui.cn.stubserver.ApiServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Creates the manifest's content providers, as a device does when the app's process starts (Robolectric
 * creates one only when its authority is first asked for).
 */
fun createManifestProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
    }
}

/**
 * Starts the app as the platform would, with Robolectric as the host: the manifest's providers, the
 * stub API server, the host setting pointed at it, then the manifest's launcher activity
 * (SplashActivity), following each screen that it opens. Prints the screen that shows and its texts,
 * and saves a picture of it under target/. Not run by `mvn test` (the name doesn't end in Test): `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class AppLauncher {

    @Test
    fun launch() {
        createManifestProviders()
        val server = ApiServer.start(0)
        SPUtils.getInstance().put("key_api_host", server.baseUrl)
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash and guide screens wait on real-time timers: follow each screen started, until none
        // has started for 6 seconds.
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 6000) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component == null && next != null) println("Started outside the app: $next")
            if (next?.component != null) {
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(100)
        }
        println("Showing: ${activity.javaClass.name}")
        dump(activity.window.decorView, 1)
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: target/screen.png")
        }
        server.stop()
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID && v.id ushr 24 == 0x7f) "#" + v.resources.getResourceEntryName(v.id) else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        if (id.isNotEmpty() || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + " " + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
