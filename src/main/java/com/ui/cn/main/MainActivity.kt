/*
 * Runs the main screen: a pager of five tab fragments tied to a tab bar, an app upgrade check
 * posted off the main thread, and a press-back-twice exit. initViewPager first fills the shared
 * TAB_CONTENT_CLASS array and only then sets MainPageAdapter, which reads pages from that array by
 * position, so this order must hold. The tab bar's refresh listener is set again for a page index
 * whenever a page is filled in, created by the adapter or selected. preTime is the only state kept
 * between back presses.
 */
package com.ui.cn.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.AppUtils
import com.tencent.bugly.beta.Beta
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.modules.tabdisc.MainDiscoveryFragment
import com.ui.cn.modules.tabexpr.MainExperimentFragment
import com.ui.cn.modules.tabinsp.MainInspirationFragment
import com.ui.cn.modules.tabmesg.MainMessageFragment
import com.ui.cn.modules.tabmine.MainMineFragment
import com.ui.cn.utils.HandlerUtil
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainPresenter>() {

    companion object {
        /**
         * The tab pages of the newest main screen, one per tab. Array order is page order, and
         * MainPageAdapter indexes it by position.
         */
        val TAB_CONTENT_CLASS: Array<Fragment> = arrayOf(MainDiscoveryFragment(),
                MainExperimentFragment(),MainInspirationFragment(), MainMessageFragment(),
                MainMineFragment())

        /**
         * Each passed flag is added to the intent before launch; with no flags the intent gets
         * none.
         */
        fun start(context: Context, vararg flags: Int) {
            val intent = Intent(context, MainActivity::class.java)
            flags.forEach {
                intent.addFlags(it)
            }
            context.startActivity(intent)
        }
    }

    // Time in milliseconds of the last back press that showed the exit toast; it stays 0 until the
    // first press.
    var preTime: Long = 0L

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
        setupStatusBar()
    }

    private fun setupStatusBar() {
        hideStatusBar()
    }


    override fun initData() {
        initUpdate()
    }

    override fun createPresenter(): MainPresenter = MainPresenter(this)

    /**
     * 在子线程初始化在线升级
     */
    private fun initUpdate() {
        HandlerUtil.postAsyncTask(Runnable{
            // The debug flag comes from AppUtils.isAppDebug().
            Beta.init(this, AppUtils.isAppDebug())
            // MainActivity is registered among the activities where Beta may show its upgrade
            // screen.
            Beta.canShowUpgradeActs.add(MainActivity::class.java)
            Beta.checkUpgrade(false, true)
        })
    }

    private fun initViewPager(){
        // A fragment lives in one screen only: this one takes the pages that its fragment manager
        // restored (the pager asks for no new ones then), or new ones.
        TAB_CONTENT_CLASS.forEachIndexed { i, tab ->
            TAB_CONTENT_CLASS[i] = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.mainTabViewPager}:$i")
                    ?: tab.javaClass.getDeclaredConstructor().newInstance()
            // This runs for indexes 0 to 4 in turn, so after the loop the listener is set for the
            // last tab until a page is selected.
            mainTabBar.setRefreshListener(i)
        }

        // The adapter must be set after the loop, since it hands out whatever fragments the array
        // holds at that time.
        mainTabViewPager.adapter = MainPageAdapter(supportFragmentManager, this, mainTabBar)
        // A limit of 5 is at least the four pages beside the current one, so all five tabs stay
        // alive when switching.
        mainTabViewPager.offscreenPageLimit = 5

        mainTabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                mainTabBar.setRefreshListener(position)
            }

        })

        mainTabBar.attachToViewPager(mainTabViewPager)

        mainTabViewPager.setScrollable(false)

    }

    // The first press always shows the toast, because preTime starts at 0. With a press at 10000
    // ms and the next at 11500 ms, 1500 < 2000, so the app leaves. If the next press comes at
    // 12500 ms, 2500 ≥ 2000, so the toast shows again and preTime becomes 12500.
    override fun onBackPressed() {
        val current = System.currentTimeMillis()
        if (current - preTime < 2000) {
            moveTaskToBack(true)
            finish()
        } else {
            showToast("再次点击退出")
            preTime = current
        }
    }

    override fun getContentViewId() = R.layout.activity_main
}
