/*
 * Supplies the discovery pager's pages by instantiating each class in CLASS_FRAGMENTS by name, so
 * page count and order follow that array.
 */
package com.ui.cn.modules.tabdisc

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ui.cn.modules.tabdisc.MainDiscoveryFragment.Companion.CLASS_FRAGMENTS

class MainDiscoveryPagerAdapter(fm: FragmentManager, private val mContext: Context) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // Built from the class name alone, without an arguments bundle.
        return Fragment.instantiate(
            mContext,
            CLASS_FRAGMENTS[position].name
        )
    }

    override fun getCount(): Int {
        return CLASS_FRAGMENTS.size
    }

}
