/*
 * Drives the settings screens of the mine tab under Robolectric and checks each change in two
 * places: the record kept for user "1" in store, and the cached userModel of the AccountManager
 * singleton. Each test logs in as the same user with loginAs, starts a screen, and moves on to the
 * screens it opens with click, type and follow. Results that depend on a request are awaited with
 * waitUntil or idle before being asserted, and refusals are read back through lastToast. Later
 * steps inside a test build on earlier ones; for example, the password code in
 * changePhoneAndPassword is sent to the phone number set just before it.
 */
package com.ui.cn.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.ui.cn.R
import com.ui.cn.common.AccountManager
import com.ui.cn.common.MockApi
import com.ui.cn.common.activity.WebActivity
import com.ui.cn.common.debug.DebugActivity
import com.ui.cn.common.entity.GuideModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.main.login.LoginActivity
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.modules.tabmine.setting.AboutActivity
import com.ui.cn.modules.tabmine.setting.FeedbackActivity
import com.ui.cn.modules.tabmine.setting.IntroEditActivity
import com.ui.cn.modules.tabmine.setting.LoginSettingActivity
import com.ui.cn.modules.tabmine.setting.NameEditActivity
import com.ui.cn.modules.tabmine.setting.PasswdEditActivity
import com.ui.cn.modules.tabmine.setting.PhoneNEditActivity
import com.ui.cn.modules.tabmine.setting.SettingActivity
import com.ui.cn.modules.tabmine.setting.UserInfoActivity
import com.ui.cn.utils.GlobalConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs 37-42: settings, my nickname and introduction, bindings, phone and password, the debug screen. */
class SettingTest : MineBase() {

    /** Job 37: the message switch is kept, the update check runs, About and Feedback open their pages. */
    @Test
    fun settings() {
        loginAs("设计师小王", "123456")
        // Parses the store's guide-page JSON with the app's Gson and saves it as global config
        // before SettingActivity is created.
        GlobalConfigManager.g.saveConfig(GsonProvider.gson().fromJson(store.getGuidePage(), GuideModel::class.java))
        val setting = start(SettingActivity::class.java)
        assertTrue(setting.switch(R.id.messageNotifySwitch).isChecked)
        setting.switch(R.id.messageNotifySwitch).performClick()
        // The default passed to getBoolean is true, so reading false proves the click wrote the
        // key rather than the key being absent.
        assertFalse(SPUtils.getInstance().getBoolean("key_is_message_enable", true))
        // A second, fresh SettingActivity reads the stored value, so this shows the choice
        // persists and is not only the first switch's view state.
        assertFalse(start(SettingActivity::class.java).switch(R.id.messageNotifySwitch).isChecked)
        // Nothing is asserted after this click; the step passes as long as the update check runs
        // without throwing.
        setting.click(R.id.checkUpdate)

        setting.click(R.id.about)
        val about = setting.follow(AboutActivity::class.java)
        assertEquals("v1.0.0-alpha28", about.text(R.id.versionTV))
        about.click(R.id.jumpToPrivary)
        // The privacy page is a WebActivity whose address travels in the "url" extra; the same
        // extra is checked for feedback below.
        assertEquals("https://www.gallery.example/privacy", about.follow(WebActivity::class.java).intent.getStringExtra("url"))

        setting.click(R.id.feedback)
        val feedback = setting.follow(FeedbackActivity::class.java)
        feedback.click(R.id.feedbackBtn)
        assertEquals("https://www.gallery.example/feedback", feedback.follow(WebActivity::class.java).intent.getStringExtra("url"))
    }

    /** Job 38: editing my nickname and my introduction from my profile settings. */
    @Test
    fun editNicknameAndIntro() {
        loginAs("设计师小王", "123456")
        val info = start(UserInfoActivity::class.java)
        info.click(R.id.userName)
        val name = info.follow(NameEditActivity::class.java)
        // The edit field starts filled with the current nickname.
        assertEquals("设计师小王", name.text(R.id.userNameET))
        name.type(R.id.userNameET, "设计师大王")
        name.click(R.id.confirmName)
        // The save goes through a request, so the toast is awaited before both the store record
        // and the cached model are compared.
        waitUntil("the toast") { lastToast() == "修改昵称成功" }
        assertEquals("设计师大王", store.user("1")["userName"].asString)
        assertEquals("设计师大王", AccountManager.g().userModel?.userName)

        info.click(R.id.userIntroduce)
        val intro = info.follow(IntroEditActivity::class.java)
        assertEquals("专注移动端界面设计", intro.text(R.id.userIntroET))
        intro.type(R.id.userIntroET, "做好每一个像素")
        intro.click(R.id.confirmIntro)
        // Here the cached signature is awaited instead of a toast; once it has changed, the store
        // record must already hold the same text.
        waitUntil("the new introduction") { AccountManager.g().userModel?.signature == "做好每一个像素" }
        assertEquals("做好每一个像素", store.user("1")["signature"].asString)
    }

    /** The nickname keeps only Chinese, letters, digits and "_", must be longer than 3, and a taken name is refused. */
    @Test
    fun nicknameRules() {
        loginAs("设计师小王", "123456")
        val name = start(NameEditActivity::class.java)
        name.type(R.id.userNameET, "a b-c!")
        // Space, "-" and "!" are dropped as typed, leaving three allowed characters.
        assertEquals("abc", name.text(R.id.userNameET))
        // The indicator shows the current length against the maximum of 20.
        assertEquals("3 / 20", name.text(R.id.nameIndicator))
        name.findViewById<EditText>(R.id.userNameET).run { setSelection(1); text.insert(1, "x") }
        // With the caret at 1, inserting "x" gives "axbc" and leaves the caret at 2, just after
        // the insert, so filtering does not move the cursor.
        assertEquals("axbc" to 2, name.findViewById<EditText>(R.id.userNameET).run { text.toString() to selectionStart })
        name.type(R.id.userNameET, "abc")
        name.click(R.id.confirmName)
        idle(500)
        // "abc" has length 3, which is not longer than 3, so after half a second of idling the
        // stored name is still the old one.
        assertEquals("设计师小王", store.user("1")["userName"].asString)

        name.type(R.id.userNameET, "UI酱_")
        // A Chinese character, letters and "_" all pass the filter, giving length 4, which is
        // accepted.
        assertEquals("UI酱_", name.text(R.id.userNameET))
        name.click(R.id.confirmName)
        waitUntil("the new name") { AccountManager.g().userModel?.userName == "UI酱_" }
        assertEquals("UI酱_", store.user("1")["userName"].asString)
        name.type(R.id.userNameET, "插画师阿青")
        name.click(R.id.confirmName)
        waitUntil("the refusal") { lastToast() == "昵称已被使用" }
        // The taken name is refused, so the cached name stays at the one saved just before.
        assertEquals("UI酱_", AccountManager.g().userModel?.userName)
    }

    /** Job 39: unbinding WeChat reaches the server; binding QQ hands off to the QQ app, which isn't there. */
    @Test
    fun bindAndUnbind() {
        loginAs("设计师小王", "123456")
        val login = start(LoginSettingActivity::class.java)
        // The toggles are read in list order: WeChat starts bound, QQ and Weibo do not.
        assertEquals(listOf(true, false, false), listOf(R.id.wechatToggle, R.id.qqToggle, R.id.weiboToggle).map { login.switch(it).isChecked })
        login.switch(R.id.wechatToggle).performClick()
        waitUntil("the unbinding") { lastToast() == "解绑成功" }
        // The JsonElement's toString gives JSON text, so the stored loginType is an array holding
        // only "normal" once WeChat is gone.
        assertEquals("[\"normal\"]", store.user("1")["loginType"].toString())
        assertEquals(listOf("normal"), AccountManager.g().userModel!!.loginType)
        assertFalse(login.switch(R.id.wechatToggle).isChecked)

        login.switch(R.id.qqToggle).performClick()
        idle()
        assertEquals("关联失败", lastToast())
        // No QQ app is installed under Robolectric, so binding fails with "关联失败" and the switch
        // falls back to off.
        assertFalse(login.switch(R.id.qqToggle).isChecked)
    }

    /** Job 40: a new phone and a new password, each confirmed with a code sent by the server. */
    @Test
    fun changePhoneAndPassword() {
        loginAs("设计师小王", "123456")
        val login = start(LoginSettingActivity::class.java)
        login.click(R.id.changePhone)
        val phone = login.follow(PhoneNEditActivity::class.java)
        // The number is typed with spaces; the waits below expect the stored phone without them,
        // 13900000009.
        phone.type(R.id.newPhoneNumET, "139 0000 0009")
        phone.click(R.id.confirmPhone)
        val verify = phone.follow(VerifyLoginActivity::class.java)
        verify.enterCode(store.smsCode("13900000009"))
        verify.click(R.id.tv_confirm)
        waitUntil("the new phone") { store.user("1")["phone"].asString == "13900000009" }
        // The store record changes first; the cached model is awaited separately, since it may
        // update later.
        waitUntil("the saved phone") { AccountManager.g().userModel?.phone == "13900000009" }

        login.click(R.id.changePasswd)
        val passwd = login.follow(PasswdEditActivity::class.java)
        passwd.type(R.id.originPasswd, "123456")
        passwd.click(R.id.commitPasswd)
        // Changing the password takes two steps: the old password is checked first, and only then
        // is the new-password field shown.
        waitUntil("the new password step") { passwd.findViewById<View>(R.id.newPasswdWrapper).visibility == View.VISIBLE }
        passwd.type(R.id.confirmPasswd, "pixel2021")
        passwd.click(R.id.commitPasswd)
        val verifyPwd = passwd.follow(VerifyLoginActivity::class.java)
        // The code is read for 13900000009 because the phone was changed to that number earlier in
        // this test.
        verifyPwd.enterCode(store.smsCode("13900000009"))
        verifyPwd.click(R.id.tv_confirm)
        waitUntil("the new password") { store.user("1")["_password"].asString == "pixel2021" }
    }

    /** The phone must start with 1 and have 11 digits; the old password must be right; the new one has 6-20 characters. */
    @Test
    fun phoneAndPasswordRules() {
        loginAs("设计师小王", "123456")
        val phone = start(PhoneNEditActivity::class.java)
        // Each number is wrong in one way: it starts with 2, has 10 digits, or has 12 digits.
        for (wrong in listOf("2390000000", "1390000000", "139000000091")) {
            phone.type(R.id.newPhoneNumET, wrong)
            phone.click(R.id.confirmPhone)
            assertEquals("手机号码格式不正确", lastToast())
        }
        Thread.sleep(500) // a request sent anyway would answer by now
        // After the wait, queued work is run; the toast is unchanged and no activity was started,
        // so none of the three numbers got past validation.
        idle()
        assertEquals("手机号码格式不正确", lastToast())
        assertNull(shadowOf(phone).nextStartedActivity)

        val passwd = start(PasswdEditActivity::class.java)
        passwd.type(R.id.originPasswd, "654321")
        passwd.click(R.id.commitPasswd)
        waitUntil("the refusal") { lastToast() == "密码错误" }
        // A wrong old password keeps the new-password field hidden.
        assertEquals(View.GONE, passwd.findViewById<View>(R.id.newPasswdWrapper).visibility)
        passwd.type(R.id.originPasswd, "123456")
        passwd.click(R.id.commitPasswd)
        waitUntil("the new password step") { passwd.findViewById<View>(R.id.newPasswdWrapper).visibility == View.VISIBLE }
        // A length of 5 and a length of 21 sit just outside the 6-20 range on each side.
        for (wrong in listOf("12345", "a".repeat(21))) {
            passwd.type(R.id.confirmPasswd, wrong)
            passwd.click(R.id.commitPasswd)
            assertEquals("请设置密码的长度在6-20之间", lastToast())
        }
        Thread.sleep(500)
        idle()
        assertNull(shadowOf(passwd).nextStartedActivity)
        passwd.type(R.id.confirmPasswd, "a".repeat(20))
        passwd.click(R.id.commitPasswd)
        // Exactly 20 characters is accepted and leads to code verification.
        passwd.follow(VerifyLoginActivity::class.java)
        // Until the code is confirmed, the stored password is still the old one.
        assertEquals("123456", store.user("1")["_password"].asString)
    }

    /** Job 41: the debug screen (long press on the settings icon, in a debug build) exports the API protocol once storage may be written. */
    @Test
    fun exportProtocol() {
        val (main, tab) = mineTab()
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        // Clearing FLAG_DEBUGGABLE in Robolectric's package info makes the app look like a release
        // build, so the long press must open nothing.
        info.flags = info.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        tab.findViewById<View>(R.id.settingIV).performLongClick()
        assertNull(main.nextActivity())
        // With the flag set again, the same long press opens the debug screen.
        info.flags = info.flags or ApplicationInfo.FLAG_DEBUGGABLE
        tab.findViewById<View>(R.id.settingIV).performLongClick()
        val debug = main.follow(DebugActivity::class.java)
        // MockApi's private static printFile is read by reflection to learn where the export will
        // be written.
        val file = MockApi::class.java.getDeclaredField("printFile").apply { isAccessible = true }.get(null) as File
        assertEquals("uiapp/protocol.txt", file.parentFile!!.name + "/" + file.name)
        debug.click(R.id.exportProtocol)
        // The toast uses a custom layout, so its text is read from tv_toast, and every toast shown
        // so far is searched rather than only the last.
        assertTrue("请先打开写入存储权限" in shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { it.view!!.findViewById<TextView>(R.id.tv_toast).text.toString() })
        // Without the storage permission nothing is written.
        assertFalse(file.exists())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        debug.click(R.id.exportProtocol)
        // The file is read right after the click with no wait, so the export must finish during
        // the click itself.
        val text = file.readText()
        assertTrue(text.startsWith("```json \n 公共参数:"))
        assertTrue(text.contains("【请求「我的粉丝」列表接口】"))
    }

    /** Job 42: the host switch stores the test-server flag and restarts the app at login. */
    @Test
    fun switchHost() {
        val debug = start(DebugActivity::class.java)
        // The host switch starts checked.
        assertTrue(debug.switch(R.id.switchHost).isChecked)
        debug.switch(R.id.switchHost).performClick()
        // The default is false, so reading true shows the click stored the test-server flag.
        assertTrue(SPUtils.getInstance().getBoolean(DebugActivity.KEY_IS_TEST_ENV, false))
        assertEquals("将在3s后重启App", lastToast())

        // The restart ends the process: keep the test's JVM alive through it.
        val exit = SecurityException("exit")
        // Installing a security manager is what lets System.exit be caught: a call to exit now
        // throws the prepared exception instead of ending the JVM.
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check passes, so the rest of the test, including removing
            // this manager, is not blocked.
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw exit
        })
        try {
            // Running three seconds of queued work reaches the delayed restart.
            idle(3000)
        } catch (e: Throwable) {
            // The exit exception may arrive wrapped in others, so the cause chain is walked to
            // find that same instance.
            assertTrue(generateSequence(e) { it.cause }.any { it === exit })
        } finally {
            // The manager is removed even when the assertion fails, so exit works normally again
            // afterwards.
            System.setSecurityManager(null)
        }
        assertTrue(debug.isFinishing)
        val intent = shadowOf(debug).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
