/*
 * Runs the account screens end to end under Robolectric: splash, guide, login, SMS sign-up,
 * profile completion, password reset, third-party binding, logout and the saved session. Each test
 * starts a screen, works its views through the AppTest helpers and the small extensions here, and
 * follows each activity that a step starts. It then checks both the UI and the records that
 * `store` holds, along with the session in AccountManager. `keys` types one character at a time so
 * that a field's formatting runs. `session` turns a store response into a UserModel, so a test can
 * set a login directly. The tests rely on seeded users, such as users "1" and "2".
 */
package com.ui.cn.account

import android.app.Activity
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.common.AccountManager
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.main.MainActivity
import com.ui.cn.main.bindphone.BindPhoneActivity
import com.ui.cn.main.forget.ForgetPwdActivity
import com.ui.cn.main.forget.forgetVerify.ForgetVerifyActivity
import com.ui.cn.main.forget.setpwd.SetPwdActivity
import com.ui.cn.main.improve.ImproveActivity
import com.ui.cn.main.login.LoadingActivity
import com.ui.cn.main.login.LoginActivity
import com.ui.cn.main.nopwd.NopwdActivity
import com.ui.cn.main.nopwd.verifylogin.VerifyLoginActivity
import com.ui.cn.main.splash.GuideActivity
import com.ui.cn.main.splash.SplashActivity
import com.ui.cn.modules.tabmine.setting.SettingActivity
import com.ui.cn.utils.GlobalConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class AccountTest : AppTest() {

    /** Types key by key, so that the phone fields insert their blanks. */
    private fun Activity.keys(id: Int, s: String) {
        // Each append is a separate edit, so the field's text listeners run once per character, as
        // they do under real typing. A single setText would hand them the whole number at once.
        // idle() runs before returning, so the caller's next read sees the settled text.
        val e = findViewById<EditText>(id)
        s.forEach { e.append(it.toString()) }
        idle()
    }

    /**
     * Reads View.isEnabled. The tests use it to check buttons that stay disabled until their
     * inputs are valid.
     */
    private fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled

    /**
     * json is whatever the store returns, and its toString() must be the JSON text of a user. The
     * anonymous TypeToken subclass keeps UserModel as the target type for GsonProvider.fromJson.
     */
    private fun session(json: Any): UserModel = GsonProvider.fromJson(json.toString(), object : TypeToken<UserModel>() {}.type)

    /** Jobs 1-3 (README check): a new user's start reaches login through the guide, and logging in reaches the main screen. */
    @Test
    fun startAsNewUserThenLogIn() {
        val splash = start(SplashActivity::class.java)
        // Nobody is logged in yet, so the splash leads to the guide. By this point the global
        // config is loaded, including its privacy page address.
        val guide = splash.follow(GuideActivity::class.java)
        assertEquals("https://www.gallery.example/privacy", GlobalConfigManager.g.getConfig()?.priProUrl)
        val login = guide.follow(LoginActivity::class.java)
        // This is checked only after login is reached. The guide's countdown label has run down to
        // 0s and the guide has finished, without any tap on it.
        assertEquals("跳过 0s", guide.text(R.id.tv_jump))
        assertTrue(guide.isFinishing)

        login.type(R.id.et_input_name, "设计师小王")
        // An empty password keeps the login button disabled even with a name typed. Filling both
        // fields enables it.
        login.type(R.id.et_input_password, "")
        assertFalse(login.enabled(R.id.tv_login))
        login.type(R.id.et_input_password, "123456")
        assertTrue(login.enabled(R.id.tv_login))
        // The eye toggle flips the password field's transformation. The first tap removes the
        // PasswordTransformationMethod (the as? cast gives null for anything else), and the second
        // puts it back.
        login.click(R.id.iv_show_password)
        assertNull(login.findViewById<EditText>(R.id.et_input_password).transformationMethod as? PasswordTransformationMethod)
        login.click(R.id.iv_show_password)
        assertTrue(login.findViewById<EditText>(R.id.et_input_password).transformationMethod is PasswordTransformationMethod)

        login.click(R.id.tv_login)
        login.follow(MainActivity::class.java)
        // The logged-in session is user "1", and it holds the token that the store issued for that
        // user.
        assertEquals("1", AccountManager.g().getUserId())
        assertEquals(store.token("1"), AccountManager.g().userToken)
    }

    /** Job 2: a logged-in user skips the guide with tv_jump and reaches the main screen. */
    @Test
    fun guideSkipGoesToMainWhenLoggedIn() {
        // The test logs in first so that tv_jump routes to main. The guide is built directly with
        // its url extra instead of being reached from the splash.
        loginAs("设计师小王", "123456")
        val guide = Robolectric.buildActivity(GuideActivity::class.java, Intent().putExtra("url", "https://img.gallery.example/seed/guide.jpg")).setup().get()
        guide.click(R.id.tv_jump)
        guide.follow(MainActivity::class.java)
        assertTrue(guide.isFinishing)
    }

    /** Job 4: signing up with an SMS code, then the loading screen, then completing the profile. */
    @Test
    fun smsSignUpReachesProfileCompletion() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.tv_sign_up)
        val nopwd = login.follow(NopwdActivity::class.java)
        // The 11 digits are typed key by key and grouped 3-4-4, so "13900000009" shows as "139
        // 0000 0009".
        nopwd.keys(R.id.et_input_phone, "13900000009")
        assertEquals("139 0000 0009", nopwd.text(R.id.et_input_phone))
        nopwd.click(R.id.tv_get_verifition)
        val verify = nopwd.follow(VerifyLoginActivity::class.java)
        // The verify screen shows the same grouped number, so the phone is carried on to it.
        assertEquals("139 0000 0009", verify.text(R.id.tv_phone))
        // Confirm stays disabled until a code is entered. The code is read from the store's record
        // of the SMS it sent.
        assertFalse(verify.enabled(R.id.tv_confirm))
        verify.enterCode(store.smsCode("13900000009"))
        assertTrue(verify.enabled(R.id.tv_confirm))
        verify.click(R.id.tv_confirm)
        val loading = verify.follow(LoadingActivity::class.java)
        // The store now holds a new user for this phone. AccountManager already has that user's id
        // by the time the loading screen opens.
        val user = store.userByPhone("13900000009")
        assertEquals(user["userId"].asString, AccountManager.g().getUserId())
        val improve = loading.follow(ImproveActivity::class.java)
        // The profile screen is prefilled with the name that the server gave the new user.
        assertEquals(user["userName"].asString, improve.text(R.id.et_input_name))
    }

    /** Job 5: completing the profile with an avatar, a name and a signature. */
    @Test
    fun completeProfile() {
        // Builds a session without the UI: request a code, log in with it, then hand the resulting
        // UserModel to AccountManager.
        val code = store.sendSms("login", "13900000008").asString
        val me = session(store.quickLogin("13900000008", code))
        AccountManager.g().setLoginUser(me)
        val improve = start(ImproveActivity::class.java)
        assertEquals(me.userName, improve.text(R.id.et_input_name))
        // With only the prefilled name, confirm is disabled. It enables once the name and
        // signature are edited.
        assertFalse(improve.enabled(R.id.tv_confirm))
        improve.type(R.id.et_input_name, "新来的设计师")
        improve.type(R.id.et_input_signature, "爱画画")
        // The counter shows the signature's length over a limit of 16. The signature here has 3
        // characters, so it reads "3 / 16".
        assertEquals("3 / 16", improve.text(R.id.tv_input_signature_count))
        assertTrue(improve.enabled(R.id.tv_confirm))
        // A few bytes are written to a temp file, so the upload can be compared byte for byte with
        // what the store keeps.
        val avatar = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        // Hands the file to the screen as a finished crop result.
        improve.onCropResult(avatar)

        improve.click(R.id.tv_confirm)
        improve.follow(MainActivity::class.java)
        // Both the server record and the local session carry the new name, signature and avatar.
        val user = store.user(me.userId)
        assertEquals("新来的设计师", user["userName"].asString)
        assertEquals("爱画画", user["signature"].asString)
        assertTrue(store.avatar(me.userId).contentEquals(avatar.readBytes()))
        assertEquals("爱画画", AccountManager.g().userModel?.signature)
    }

    /** Job 6: resetting a forgotten password closes the whole chain, back at login. */
    @Test
    fun resetForgottenPassword() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.tv_forget_password)
        val forget = login.follow(ForgetPwdActivity::class.java)
        // Typed key by key so that the field formats the phone; the verify screen then shows "138
        // 0000 0002".
        forget.keys(R.id.et_input_name, "13800000002")
        forget.click(R.id.tv_confirm)
        val verify = forget.follow(ForgetVerifyActivity::class.java)
        assertEquals("138 0000 0002", verify.text(R.id.tv_phone))
        verify.enterCode(store.smsCode("13800000002"))
        verify.click(R.id.tv_confirm)
        val setPwd = verify.follow(SetPwdActivity::class.java)
        setPwd.type(R.id.et_input_pwd, "newpass1")
        setPwd.type(R.id.et_input_confirm, "newpass1")
        setPwd.click(R.id.tv_confirm)
        // The reset request completes asynchronously, so the test waits for the success toast
        // before it reads the store.
        waitUntil("the toast") { lastToast() == "修改成功" }
        assertEquals("newpass1", store.user("2")["_password"].asString)
        // Success finishes all three reset screens and leaves the login screen that started them
        // open.
        assertTrue(setPwd.isFinishing && verify.isFinishing && forget.isFinishing)
        assertFalse(login.isFinishing)
    }

    /** Job 7: the sign-in stand-ins fail with the screen's toast; a third-party user without a phone binds one. */
    @Test
    fun thirdPartyLoginFailsAndPhonelessUserBindsPhone() {
        val login = start(LoginActivity::class.java)
        // Each third-party button ends in its own failure toast, and no session is created.
        login.click(R.id.iv_login_by_wechat)
        assertEquals("微信登录失败", lastToast())
        login.click(R.id.iv_login_by_qq)
        assertEquals("QQ登录失败", lastToast())
        login.click(R.id.iv_login_by_weibo)
        assertEquals("微博登录失败", lastToast())
        assertFalse(AccountManager.g().isUserLogin())

        // A third-party login with an auth code yields a user with no phone. Its id is used later
        // to read the server record.
        val me = session(store.thirdLogin(null, "wechat", "wx-auth-code"))
        AccountManager.g().setLoginUser(me)
        // For this phone-less user, turnToMainPage opens the bind-phone screen instead of main, as
        // the follow below requires.
        AccountManager.g().turnToMainPage(login)
        val bind = login.follow(BindPhoneActivity::class.java)
        bind.keys(R.id.et_input_name, "13900000007")
        bind.click(R.id.tv_confirm)
        val verify = bind.follow(VerifyLoginActivity::class.java)
        // Binding goes through the same SMS verify screen. Confirming the code stores the phone
        // both on the server record and in the local session.
        verify.enterCode(store.smsCode("13900000007"))
        verify.click(R.id.tv_confirm)
        verify.follow(LoadingActivity::class.java)
        assertEquals("13900000007", store.user(me.userId)["phone"].asString)
        assertEquals("13900000007", AccountManager.g().userModel?.phone)
    }

    /** Job 8: logging out from the settings clears the session and opens login on a new task. */
    @Test
    fun logOut() {
        loginAs("设计师小王", "123456")
        val setting = start(SettingActivity::class.java)
        setting.click(R.id.logOut)
        assertFalse(AccountManager.g().isUserLogin())
        // nextStartedActivity is the intent that the settings screen started on logout.
        val intent = shadowOf(setting).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Kotlin's infix `and` binds tighter than `!=`, so this reads as (flags and
        // FLAG_ACTIVITY_CLEAR_TASK) != 0.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** The session is kept in the saved state: a restarted manager (and the start screen) still sees it; logout clears it. */
    @Test
    fun sessionSurvivesRestartUntilLogout() {
        val user = loginAs("插画师阿青", "abc12345")
        // Each call builds a fresh AccountManager through its private no-argument constructor,
        // bypassing g(). Whatever that instance reports must therefore come from saved state, not
        // from the live manager.
        val restart = { AccountManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
        assertEquals("2", restart().getUserId())
        assertEquals(user.token, restart().userToken)
        // With the saved session, the splash goes straight to main.
        start(SplashActivity::class.java).follow(MainActivity::class.java)

        AccountManager.g().logout()
        // After logout, a fresh instance sees no user and an empty token.
        assertFalse(restart().isUserLogin())
        assertEquals("", restart().userToken)
    }

    /** The phone rule (starts with 1, 11 digits) and the password rules (at least 6, same twice). */
    @Test
    fun phoneAndPasswordRules() {
        val nopwd = start(NopwdActivity::class.java)
        // Eleven digits that don't start with 1 still enable the button. The format rule is
        // checked only when it is tapped.
        nopwd.keys(R.id.et_input_phone, "23800000001")
        assertTrue(nopwd.enabled(R.id.tv_get_verifition))
        nopwd.click(R.id.tv_get_verifition)
        assertEquals("手机号码格式不正确", lastToast())
        // type replaces the text. Thirteen digits are refused, and the tap opens nothing.
        nopwd.type(R.id.et_input_phone, "1380000000123")
        nopwd.click(R.id.tv_get_verifition)
        assertNull(nopwd.nextActivity())
        // The elvis falls back to the second lookup, so this passes only when neither number
        // received a code.
        assertNull(store.smsCode("23800000001") ?: store.smsCode("1380000000123"))

        val me = session(store.login("插画师阿青", "abc12345"))
        // SetPwd is built directly with the userId and token extras it reads, taken from a login
        // as user "2".
        val setPwd = Robolectric.buildActivity(SetPwdActivity::class.java,
                Intent().putExtra("userId", "2").putExtra("token", me.token)).setup().get()
        // Five characters trip the length rule first, even though both fields match.
        setPwd.type(R.id.et_input_pwd, "12345")
        setPwd.type(R.id.et_input_confirm, "12345")
        setPwd.click(R.id.tv_confirm)
        assertEquals("密码长度不能少于6位", lastToast())
        // "123456" passes the length rule, but the confirm field still holds "12345", so the
        // mismatch rule fires.
        setPwd.type(R.id.et_input_pwd, "123456")
        setPwd.click(R.id.tv_confirm)
        assertEquals("两次输入的密码不一致", lastToast())
        // After half a second nothing has changed: the old password stands and the screen is still
        // open.
        idle(500)
        assertEquals("abc12345", store.user("2")["_password"].asString)
        assertFalse(setPwd.isFinishing)
    }

    /** BaseObserver's split as the login screen shows it: the server's error message, and "400" when the server is unreachable. */
    @Test
    fun loginErrorsShowAsToasts() {
        val login = start(LoginActivity::class.java)
        login.type(R.id.et_input_name, "设计师小王")
        login.type(R.id.et_input_password, "wrong-password")
        login.click(R.id.tv_login)
        // The wrong password comes back in a toast as the server's own error message.
        waitUntil("the error toast") { lastToast() != null }
        assertEquals("密码错误", lastToast())

        // With the server stopped, the same tap gets no server reply. The test requires only a
        // toast that is different and non-empty, with still no session and no next screen.
        server.stop()
        login.click(R.id.tv_login)
        waitUntil("the no-network toast") { lastToast() != "密码错误" }
        assertNotEquals("", lastToast())
        assertFalse(AccountManager.g().isUserLogin())
        assertNull(login.nextActivity())
    }
}
