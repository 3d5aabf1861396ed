package com.ui.cn.modules.tabexpr

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainExperimentPageAdapter(fm: FragmentManager, private val mContext: Context) : FragmentPagerAdapter(fm) {

    /**
     * Null until the ViewPager first reports a primary item.
     */
    var currentFragment: Fragment? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as Fragment
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * Returns shared instances; the count always equals the array size, 7.
     */
    override fun getItem(position: Int): Fragment {
        return MainExperimentFragment.TAB_CONTENT_CLASS[position]
    }

    override fun getCount(): Int {
        return MainExperimentFragment.TAB_CONTENT_CLASS.size
    }
}
