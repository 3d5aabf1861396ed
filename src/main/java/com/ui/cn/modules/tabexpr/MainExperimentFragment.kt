/*
 * Builds a screen with a horizontal tab strip and a pager of seven feed pages, one per content
 * type. initView sets up the tab adapter, a full-screen popup and the pager, in that order, and
 * the tab adapter is handed both the strip and the pager. Selecting a tab that has more options
 * shows the popup over a blurred screenshot. Picking a radio button there rewrites the first
 * page's type, refreshes that page and renames the first tab. onRefresh forwards to whichever page
 * the pager last made primary.
 */
package com.ui.cn.modules.tabexpr

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ImageUtils
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.TabAdapter
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabexpr.recommend.ExprRecommendFragment
import com.ui.cn.utils.UIScreenUtils
import notchtools.geek.com.notchtools.helper.DensityUtil
import notchtools.geek.com.notchtools.helper.NotchStatusBarUtils

class MainExperimentFragment : BaseFragment<MainExperimentPresenter>(), OnRefreshListener {

    /**
     * Null until initView runs initTab; the listeners below read it with !!, so they rely on that
     * order.
     */
    var adapter: TabAdapter? = null

    var popupView: View? = null
    var popupWindow: PopupWindow? = null

    companion object {
        /**
         * Type strings handed to the pages: the first three are swapped into page 0 by the popup,
         * and each of the rest fixes one page.
         */
        val EXP_TYPE_RECOMD = "RECOMD"//推荐
        val EXP_TYPE_NEW = "NEW"//最新
        val EXP_TYPE_HOT = "HOT"//最热

        val EXP_TYPE_TUTORL = "TUTORL"//教程
        val EXP_TYPE_EXPR = "EXPR"//经验观点
        val EXP_TYPE_STANDARD = "STANDARD"//规范资料
        val EXP_TYPE_INTERVIEW = "INTERVIEW"//人物访谈
        val EXP_TYPE_INDUSTRY = "INDUSTRY"//行业资讯
        val EXP_TYPE_TREND = "TREND"//设计趋势
    }

    /**
     * Page order must match the tab titles in initTab. Index 0 is the page whose mType the
     * popup's radio group rewrites. Each MainExperimentFragment has its own pages, since a
     * fragment lives in one fragment manager only.
     */
    val TAB_CONTENT_CLASS = arrayOf(
        ExprRecommendFragment(EXP_TYPE_RECOMD), //推荐
        ExprRecommendFragment(EXP_TYPE_TUTORL),
        ExprRecommendFragment(EXP_TYPE_EXPR),
        ExprRecommendFragment(EXP_TYPE_STANDARD),
        ExprRecommendFragment(EXP_TYPE_INTERVIEW),
        ExprRecommendFragment(EXP_TYPE_INDUSTRY),
        ExprRecommendFragment(EXP_TYPE_TREND)
    )

    override fun createPresenter(): MainExperimentPresenter {
        return MainExperimentPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_main_expr
    }

    override fun initView() {
        initTab()
        initPopup()
        initViewPager()
        // Top padding is the larger of 30dp and the status bar height, e.g. at density 3 with a
        // 24dp bar that is max(90, 72) = 90px.
        rootView.setPadding(
            0,
            Math.max(DensityUtil.dp2px(30f), NotchStatusBarUtils.getStatusBarHeight(context)),
            0,
            0
        )
    }

    override fun initData() {

    }

    private fun initTab() {
        adapter = TabAdapter(
            context,
            requireView().findViewById(R.id.tabRV),
            requireView().findViewById(R.id.viewPager),
            listOf(
                TabAdapter.TabItem("推荐", true),
                TabAdapter.TabItem("教程", false),
                TabAdapter.TabItem("经验/观点", false),
                TabAdapter.TabItem("规范/资料", false),
                TabAdapter.TabItem("人物访谈", false),
                TabAdapter.TabItem("行业资讯", false),
                TabAdapter.TabItem("设计趋势", false)
            )
        )
        adapter?.listener = object : TabAdapter.Listener {
            override fun onChecked(adapterPosition: Int) {
            }

            override fun onDoubleClick(adapterPosition: Int) {
            }

            // Only tabs flagged as having more options open the popup; in the list above that is
            // the first tab alone.
            override fun onSelected(adapterPosition: Int) {
                val tabItem = adapter!!.items[adapterPosition]
                if (!tabItem.isHasMore) {
                    return
                }
                // The strip is scrolled to its start and hidden while the root view is captured,
                // so the blurred backdrop shows the screen without it; it is shown again right
                // after.
                requireView().findViewById<RecyclerView>(R.id.tabRV).scrollToPosition(0)
                requireView().findViewById<RecyclerView>(R.id.tabRV).visibility = View.INVISIBLE
                var bitmap = UIScreenUtils.shotView(context as Activity, R.id.rooterView)
                requireView().findViewById<RecyclerView>(R.id.tabRV).visibility = View.VISIBLE
                // The shot is scaled to 15% and blurred with radius 10 before it fills the popup's
                // background.
                popupView?.findViewById<ImageView>(R.id.backgroundIV)
                    ?.setImageBitmap(ImageUtils.fastBlur(bitmap, 0.15f, 10f))
                popupWindow?.let {
                    // The popup header repeats the chosen tab's current title, which an earlier
                    // radio choice may already have changed.
                    it.contentView!!.findViewById<TextView>(R.id.tv_recommend)?.text =
                        adapter!!.items[adapterPosition].title
                }
                // Shown at 0,0 with match-parent size, so it covers the whole window.
                popupWindow?.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.tabRV).adapter = adapter
    }

    private fun initPopup() {
        // Inflated once with no parent; the same view and window are reused every time the popup
        // is shown.
        popupView = layoutInflater.inflate(R.layout.popup_recommend_experiment_main, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow?.isOutsideTouchable = true
        popupWindow?.setBackgroundDrawable(ColorDrawable(0xffffff))
        // Tapping the blurred backdrop closes the popup and makes sure the strip is visible.
        popupView?.findViewById<ImageView>(R.id.backgroundIV)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow?.dismiss()
                requireView().findViewById<RecyclerView>(R.id.tabRV).visibility = View.VISIBLE
            }
        })

        popupWindow?.animationStyle = R.style.popup_fade_in_and_fade_out

        //推荐/最新/最热切换
        popupWindow?.let {
            it.contentView!!.findViewById<RadioGroup>(R.id.rg_popup)
                ?.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        // RadioGroup calls this only when the checked button changes, so tapping
                        // the option already checked neither refreshes the page nor renames the
                        // tab.
                        when (checkedId) {
                            R.id.rb_recommend -> {
                                TAB_CONTENT_CLASS[0].mType = EXP_TYPE_RECOMD
                                TAB_CONTENT_CLASS[0].onRefresh()
                            }
                            R.id.rb_new -> {
                                TAB_CONTENT_CLASS[0].mType = EXP_TYPE_NEW
                                TAB_CONTENT_CLASS[0].onRefresh()
                            }
                            R.id.rb_hot -> {
                                TAB_CONTENT_CLASS[0].mType = EXP_TYPE_HOT
                                TAB_CONTENT_CLASS[0].onRefresh()
                            }
                        }
                        // The first tab takes the checked button's label, so after picking the hot
                        // option its title becomes that button's text.
                        adapter!!.items[0].title =
                            (group!!.findViewById<View>(checkedId) as RadioButton).text.toString()
                        adapter!!.notifyItemChanged(0)
                        popupWindow?.dismiss()
                    }

                })
        }
    }

    private fun initViewPager() {
        // Pages that the fragment manager restored (the pager asks for no new ones then) take the
        // place of new ones, with their types.
        TAB_CONTENT_CLASS.forEachIndexed { i, page ->
            (childFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$i") as ExprRecommendFragment?)
                ?.let { it.mType = page.mType; TAB_CONTENT_CLASS[i] = it }
        }
        // The adapter holds this same array, so the pages swapped in above are the ones it returns
        // and the ones the popup edits.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            MainExperimentPageAdapter(childFragmentManager, requireContext(), TAB_CONTENT_CLASS)
        // Keeps one page on each side of the current one attached.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 1
    }

    override fun onRefresh() {
        // The current page is known only once the pager has set a primary item; before that the
        // check below fails and nothing is refreshed.
        val pageAdapter = requireView().findViewById<ViewPager>(R.id.viewPager).adapter as MainExperimentPageAdapter
        val currentFragment = pageAdapter.currentFragment
        if (currentFragment is OnRefreshListener) {
            currentFragment.onRefresh()
        }
    }
}
