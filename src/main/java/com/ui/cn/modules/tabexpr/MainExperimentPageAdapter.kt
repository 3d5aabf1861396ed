/*
 * Serves the experiment screen's fixed array of pages to a pager and remembers which one the pager
 * made primary, so the fragment's refresh can reach it.
 */
package com.ui.cn.modules.tabexpr

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ui.cn.modules.tabexpr.recommend.ExprRecommendFragment

class MainExperimentPageAdapter(fm: FragmentManager, private val mContext: Context, private val pages: Array<ExprRecommendFragment>) : FragmentPagerAdapter(fm) {

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    var currentFragment: Fragment? = null

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as Fragment
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * Returns the screen's own pages; the count always equals the array size, 7.
     */
    override fun getItem(position: Int): Fragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }
}
