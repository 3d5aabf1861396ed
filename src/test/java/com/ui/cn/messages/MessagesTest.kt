package com.ui.cn.messages

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ui.cn.AppTest
import com.ui.cn.R
import com.ui.cn.main.MainActivity
import com.ui.cn.main.view.MainTabBar
import com.ui.cn.modules.tabmesg.MainMessageFragment
import com.ui.cn.modules.tabmesg.message.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class MessagesTest : AppTest() {

    @Test
    fun explore() {
        loginAs("13800000001", "123456")
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get()
        idle()
        main.findViewById<MainTabBar>(R.id.mainTabBar).getChildAt(3).performClick()
        idle()
        val tab = MainActivity.TAB_CONTENT_CLASS[3] as MainMessageFragment
        val msg = tab.childFragmentManager.fragments.first { it is MessageFragment }
        val v = msg.requireView()
        waitUntil("badges") { v.findViewById<TextView>(R.id.tv_like_count)?.text?.toString() == "4" }
        val rv = v.findViewById<RecyclerView>(R.id.recyclerView)
        idle(100)
        println("ROWS " + rv.adapter!!.itemCount + " child " + rv.childCount + " vh1 " + rv.findViewHolderForAdapterPosition(1))
        for (i in 0 until rv.childCount) println("ROW " + (rv.getChildAt(i).findViewById<TextView>(R.id.tv_user_name)?.text))
        c.pause().stop().destroy()
    }
}
