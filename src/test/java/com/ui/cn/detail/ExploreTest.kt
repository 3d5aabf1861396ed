package com.ui.cn.detail

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.main.MainActivity
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.InspJumperActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class ExploreTest : AppTest() {
    @Test
    fun explore() {
        ShadowLog.stream = System.out
        loginAs("设计师小王", "123456")
        val main = start(MainActivity::class.java)
        main.findViewById<com.ui.cn.main.view.MainTabBar>(R.id.mainTabBar).getChildAt(2).performClick()
        idle()
        val list = main.findViewById<RecyclerView>(R.id.inspRecycleView)
        waitUntil("grid") { (list.adapter?.itemCount ?: 0) > 1 }
        println("EXPLORE grid count=" + list.adapter?.itemCount + " data=" + InspDataManager.g().getInspListDataSet().size + " vm=" + InspDataManager.g().detailViewModel?.size())
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); idle()
        println("EXPLORE children=" + list.childCount)
        val item = list.getChildAt(2)
        item?.findViewById<android.view.View>(R.id.inspWorkImg)?.performClick()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        println("EXPLORE started=" + intent?.component + " pos=" + intent?.getIntExtra(InspJumperActivity.KEY_JUMP_POSITION, -1))
        val jumper = Robolectric.buildActivity(InspJumperActivity::class.java, intent).setup().get()
        idle()
        val vp = jumper.findViewById<ViewPager2>(R.id.inspViewPager2)
        println("EXPLORE vp current=" + vp?.currentItem + " count=" + vp?.adapter?.itemCount)
        println("EXPLORE name=" + jumper.findViewById<android.widget.TextView>(R.id.inspWorkName)?.text)
    }
}
