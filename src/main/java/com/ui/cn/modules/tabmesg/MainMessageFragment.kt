/*
 * Hosts the message tab as a view pager with one page per class in TAB_CONTENT_CLASS, plus a
 * TabAdapter that is bound to both the tab RecyclerView and the pager. initView builds the tabs
 * first, then the pager, then pads the root view. onRefresh forwards to whichever page the pager
 * adapter last recorded as its primary item. For that to work, the pager adapter must be installed
 * before a refresh arrives.
 */
package com.ui.cn.modules.tabmesg

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.TabAdapter
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabmesg.dynamic.DynamicFragment
import com.ui.cn.modules.tabmesg.message.MessageFragment

import kotlinx.android.synthetic.main.fragment_main_msg.view.*
import kotlinx.android.synthetic.main.popup_recommend_discovery_main.view.*

import notchtools.geek.com.notchtools.helper.DensityUtil
import notchtools.geek.com.notchtools.helper.NotchStatusBarUtils

class MainMessageFragment : BaseFragment<MainMessagePresenter>(), OnRefreshListener {
    override fun getContentViewId() = R.layout.fragment_main_msg
    override fun createPresenter() = MainMessagePresenter(this)
    override fun initView() {
        initTab()
        initViewPager()
        // The top padding is the larger of the two values. A tall notch status bar pushes the
        // content below it, while a short bar still leaves at least 30dp.
        rootView.setPadding(0, Math.max(DensityUtil.dp2px(30f), NotchStatusBarUtils.getStatusBarHeight(context)), 0, 0)
    }

    override fun initData() {
    }

    private fun initTab() {
        // Inflated with a null parent, so the root layout params of the popup layout are ignored
        // and the window size given below decides its size.
        val contentView = layoutInflater.inflate(R.layout.popup_recommend_discovery_main, null)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(0xffffff))
        // Tapping the popup's background image closes it and makes the tab RecyclerView visible
        // again.
        contentView?.backgroundIV?.setOnClickListener {
            popupWindow.dismiss()
            requireView().tabRV.visibility = View.VISIBLE
        }
        popupWindow.animationStyle = R.style.popup_fade_in_and_fade_out

        // The label list and TAB_CONTENT_CLASS both have two entries in the same order. Keep them
        // in step when a page is added or removed.
        val adapter = TabAdapter(
            context,
            requireView().tabRV,
            requireView().viewPager,
            listOf(
                TabAdapter.TabItem("消息", false),
                TabAdapter.TabItem("动态", false)
            )
        )
        adapter.setListener(object : TabAdapter.Listener {
            override fun onDoubleClick(index: Int) {
            }

            override fun onChecked(index: Int) {
            }

            override fun onSelected(index: Int) {
                val item = adapter.items[index]
                val hasMore = item.isHasMore
                if (!hasMore) {
                }
            }
        })
        requireView().tabRV.adapter = adapter
    }

    private fun initViewPager() {
        // childFragmentManager makes the pages children of this fragment. context!! throws if the
        // fragment is not attached.
        requireView().viewPager.adapter = MainMessagePageAdapter(childFragmentManager, context!!)
    }

    override fun onRefresh() {
        // The cast throws if the pager has no adapter yet, so this relies on initViewPager having
        // run.
        val adapter = requireView().viewPager.adapter as MainMessagePageAdapter
        val currentFragment = adapter.currentFragment
        // currentFragment stays null until the pager sets a primary item. The type check skips
        // both that case and any page that does not handle refresh.
        if (currentFragment is OnRefreshListener) {
            currentFragment.onRefresh()
        }
    }

    companion object {
        /**
         * Array order defines page positions: the pager adapter creates entry N for position N and
         * uses the array size as its page count.
         */
        val TAB_CONTENT_CLASS = arrayOf<Class<*>>(
            MessageFragment::class.java,
            DynamicFragment::class.java
        )
    }
}
