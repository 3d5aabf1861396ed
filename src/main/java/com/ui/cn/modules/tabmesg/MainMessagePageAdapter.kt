/*
 * Creates the message tab's pages from the classes in MainMessageFragment.TAB_CONTENT_CLASS. It
 * also remembers the page the pager last made primary, so the host fragment can forward refreshes
 * to it.
 */
package com.ui.cn.modules.tabmesg

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 消息模块 - ViewPager
 */
class MainMessagePageAdapter(
    fm: FragmentManager,
    private val mContext: Context
) : FragmentPagerAdapter(fm) {

    var currentFragment: Fragment? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as Fragment
        super.setPrimaryItem(container, position, `object`)
    }

    //得到指定位置的Fragment
    override fun getItem(position: Int): Fragment {
        // Builds the page from its class name using its no-argument constructor. For example,
        // position 1 yields a DynamicFragment.
        return Fragment.instantiate(mContext, MainMessageFragment.TAB_CONTENT_CLASS[position].name)
    }

    override fun getCount(): Int {
        return MainMessageFragment.TAB_CONTENT_CLASS.size
    }
}
