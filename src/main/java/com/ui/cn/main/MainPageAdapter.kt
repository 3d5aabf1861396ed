/*
 * Serves the main pager's pages from MainActivity.TAB_CONTENT_CLASS, with the page count taken
 * from the array size. Handing out a page for a position also makes the tab bar set its refresh
 * listener for that position.
 */
package com.ui.cn.main

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ui.cn.main.view.MainTabBar

class MainPageAdapter(fm: FragmentManager,
                      private val mContext: Context,
                      private val mainTabBar: MainTabBar)
    : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return getFragment(position)
    }

    private fun getFragment(position: Int): Fragment {
        val fragment = MainActivity.TAB_CONTENT_CLASS[position]
        mainTabBar.setRefreshListener(position)

        return fragment
    }

    override fun getCount(): Int = MainActivity.TAB_CONTENT_CLASS.size

    /**
     * With POSITION_NONE, the pager treats every page as removed whenever the data set changes,
     * and it instantiates them again.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE

}
