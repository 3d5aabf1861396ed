/*
 * Builds the discovery screen: a pager of four child fragments driven by a tab strip, plus a
 * full-screen popup that picks which recommendation list the first tab stands for. initView wires
 * the pager, the TabAdapter and its listener, then builds the popup through initPopup, so the
 * popup fields stay null until that runs. Selecting the first tab screenshots the root view, blurs
 * it as the popup backdrop and shows the popup. Choosing a popup option retitles tab 0, stores a
 * code in the shared companion label and posts a REFRESH event over RxBus, tagged with the current
 * page's fragment class name, the same event a tab double-tap or onRefresh sends.
 */
package com.ui.cn.modules.tabdisc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.TabAdapter
import com.ui.cn.common.view.ShadowDrawable
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabdisc.tabs.tabCare.CareFragment
import com.ui.cn.modules.tabdisc.tabs.tabGreatWorkShare.GreatWorkShareFragment
import com.ui.cn.modules.tabdisc.tabs.tabNews.NewsFragment
import com.ui.cn.modules.tabdisc.tabs.tabRecommend.RecommendFragment
import com.ui.cn.utils.UIScreenUtils
import com.ui.cn.utils.rxbus.RxBus

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_homepage_discovery.*

import notchtools.geek.com.notchtools.helper.DensityUtil
import notchtools.geek.com.notchtools.helper.NotchStatusBarUtils

import org.jetbrains.anko.runOnUiThread

/**
 * Acts as its own click listener for the popup's four radio buttons.
 */
class MainDiscoveryFragment: BaseFragment<MainDiscoveryPresenter>(), OnRefreshListener,
    View.OnClickListener {

    /**
     * Created in initPopup and null before it, so every use goes through safe calls.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Popup content holding the backdrop image, the radio group and the title text.
     */
    var popupView: View? = null
    var adapter: TabAdapter? = null
    /**
     * Tab titles in page order, index for index with CLASS_FRAGMENTS; only entry 0 starts as true,
     * and entry 0 is replaced whenever a popup option is picked.
     */
    var adapterData: ArrayList<TabAdapter.TabItem> = arrayListOf(
        TabAdapter.TabItem("首推", true),
        TabAdapter.TabItem("关注", false),
        TabAdapter.TabItem("最新", false),
        TabAdapter.TabItem("佳作分享", false)
    )

    override fun createPresenter(): MainDiscoveryPresenter {
        return MainDiscoveryPresenter(this)
    }

    override fun initView() {
        // With four pages, a limit of 3 on each side keeps every page attached whichever one is
        // shown.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter =
            MainDiscoveryPagerAdapter(childFragmentManager, context!!)
        adapter = TabAdapter(context, tabRV, viewPager, adapterData).apply {
            setListener(object : TabAdapter.Listener {
                override fun onSelected(position: Int) {
                    // Only position 0 opens the popup; other positions do nothing here.
                    when (position) {
                        0 -> {
                            // The tab strip is hidden while the screenshot is taken so it stays
                            // out of the blurred backdrop, then shown again.
                            tabRV.visibility = View.INVISIBLE
                            var bitmap: Bitmap = UIScreenUtils.shotView(this@MainDiscoveryFragment.context as Activity,R.id.rooterView)
                            tabRV.visibility = View.VISIBLE
                            popupView?.let {
                                // fastBlur scales the shot down to 0.15 of its size and blurs with
                                // radius 10, which keeps the blur cheap.
                                it.findViewById<ImageView>(R.id.backgroundIV)?.setImageBitmap(
                                    ImageUtils.fastBlur(
                                        bitmap,
                                        0.15f,
                                        10f
                                    )
                                )
                            }
                            popupWindow?.let {
                                // The popup is MATCH_PARENT both ways, so showing it at 0,0 with
                                // no gravity covers the window.
                                it.showAtLocation(tabRV,Gravity.NO_GRAVITY,0,0)
                            }
                        }
                    }
                }

                override fun onChecked(position: Int) {
                }

                override fun onDoubleClick(position: Int) {
                    // Tags the refresh with the class name at that index, e.g. position 2 sends
                    // NewsFragment's name.
                    RxBus.getDefault().post(REFRESH, CLASS_FRAGMENTS[position].name)
                }
            })
        }
        tabRV.adapter = adapter
        // The listener reaches the popup only through safe calls, so a selection before this line
        // would show nothing.
        initPopup()
        //沉浸式头部(vp)
        rootView.setPadding(0,Math.max(DensityUtil.dp2px(30F),NotchStatusBarUtils.getStatusBarHeight(context)),0,0)
    }

    /**
     * Builds the full-screen option popup once; the radio buttons report to onClick.
     */
    private fun initPopup() {
        popupView = layoutInflater.inflate(R.layout.popup_recommend_discovery_main, null)
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        popupWindow?.isOutsideTouchable = true
        // Being focusable and touchable outside, with a transparent background drawable set, lets
        // outside touches and back presses reach the popup.
        popupWindow?.isFocusable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00FFFFFF))
        popupView?.findViewById<ImageView>(R.id.backgroundIV)?.let {
            // Tapping the blurred backdrop closes the popup and restores the tab strip.
            it.setOnClickListener {
                popupWindow?.dismiss()
                tabRV.visibility = View.VISIBLE
            }
        }
        popupWindow?.animationStyle = R.style.popup_fade_in_and_fade_out
        // Draws a white shadowed card behind the radio group.
        ShadowDrawable.setShadowDrawable(
            popupView?.findViewById<RadioGroup>(R.id.radioGroup),
            Color.parseColor("#FFFFFF"), SizeUtils.applyDimension(10f, TypedValue.COMPLEX_UNIT_MM).toInt(),
            Color.parseColor("#19303133"), SizeUtils.applyDimension(80f, TypedValue.COMPLEX_UNIT_MM).toInt(), 0, 0
        )

        // All four options share this fragment's onClick, which tells them apart by view id.
        popupView?.findViewById<RadioButton>(R.id.allRB)?.let {
            it.setOnClickListener(this)
        }
        popupView?.findViewById<RadioButton>(R.id.homepageRB)?.let {
            it.setOnClickListener(this)
        }
        popupView?.findViewById<RadioButton>(R.id.editorRB)?.let {
            it.setOnClickListener(this)
        }
        popupView?.findViewById<RadioButton>(R.id.normalRB)?.let {
            it.setOnClickListener(this)
        }

    }

    /**
     * Each option writes its code to label, replaces tab 0 with a selected item of the matching
     * title, redraws the strip and copies the title into the popup header.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.allRB -> {
                // label lives in the companion object, so the choice is shared by every instance
                // and readable without a reference to this fragment.
                label = "ALL"
                adapterData.set(0,TabAdapter.TabItem("全部",true))
                adapter?.notifyDataSetChanged()
                popupView?.findViewById<TextView>(R.id.tv_title)?.let {
                    it.setText("全部")
                }
            }
            R.id.homepageRB -> {
                label = "HOME"
                adapterData.set(0,TabAdapter.TabItem("首推",true))
                adapter?.notifyDataSetChanged()
                popupView?.findViewById<TextView>(R.id.tv_title)?.let {
                    it.setText("首推")
                }
            }
            R.id.editorRB -> {
                label = "EDITOR"
                adapterData.set(0,TabAdapter.TabItem("编推",true))
                adapter?.notifyDataSetChanged()
                popupView?.findViewById<TextView>(R.id.tv_title)?.let {
                    it.setText("编推")
                }
            }
            R.id.normalRB -> {
                label = "NORMAL"
                adapterData.set(0,TabAdapter.TabItem("普推",true))
                adapter?.notifyDataSetChanged()
                popupView?.findViewById<TextView>(R.id.tv_title)?.let {
                    it.setText("普推")
                }
            }
        }

        // Close the popup shortly after a choice, on the UI thread
        Timer().schedule(object : TimerTask() {
            // TimerTask runs on a background thread, hence the hop to the UI thread; if the
            // fragment has no context by then, nothing is dismissed.
            override fun run() {
                context?.runOnUiThread {
                    popupWindow?.dismiss()
                }
            }

        }, 400)
        // Posted at once, before the delayed dismiss, for the page currently shown, which need not
        // be tab 0.
        RxBus.getDefault().post(REFRESH, CLASS_FRAGMENTS[viewPager.currentItem].name)

    }

    /**
     * Asks the visible page to reload through the same RxBus event a tab double-tap sends.
     */
    override fun onRefresh() {
        RxBus.getDefault().post(REFRESH, CLASS_FRAGMENTS[viewPager.currentItem].name)
    }


    override fun initData() {

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_homepage_discovery
    }

    companion object {
        const val REFRESH = "refresh"
        var label = "HOME"
        /**
         * This order sets the pager pages, the tab titles' meaning and the refresh tags.
         */
        val CLASS_FRAGMENTS = arrayOf(
            RecommendFragment::class.java, CareFragment::class.java, NewsFragment::class.java,
            GreatWorkShareFragment::class.java
        )
    }
}
