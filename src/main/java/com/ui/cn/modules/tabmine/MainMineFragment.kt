/*
 * Drives the "mine" tab. The fragment links each row and icon to another screen and fills the
 * header from the account held by AccountManager. It also shows the counts and recent works that
 * MainMinePresenter fetches. Each onResume asks the presenter to reload, and the presenter calls
 * setUserInfo with the result. A bus subscription redraws the header whenever a UserEditEvent
 * arrives. All lookups go through requireView(), so initView and loadUserInfo work only while the
 * fragment's view exists.
 */
package com.ui.cn.modules.tabmine

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.AccountManager
import com.ui.cn.common.business.bindPictureBrowser
import com.ui.cn.common.debug.DebugActivity
import com.ui.cn.common.entity.UserInfoModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.event.UserEditEvent
import com.ui.cn.common.view.recentwork.OnSlideOverScrollListener
import com.ui.cn.common.view.recentwork.RecentWorkView
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabmine.fansAndConcerns.ConcernsActivity
import com.ui.cn.modules.tabmine.setting.SettingActivity
import com.ui.cn.modules.tabmine.setting.UserInfoActivity
import com.ui.cn.modules.tabmine.workList.WorkListActivity
import com.ui.cn.utils.FormatUtil
import com.ui.cn.utils.rxbus.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers

import notchtools.geek.com.notchtools.helper.DensityUtil
import notchtools.geek.com.notchtools.helper.NotchStatusBarUtils

class MainMineFragment : BaseFragment<MainMinePresenter>(), OnRefreshListener {
    override fun createPresenter(): MainMinePresenter = MainMinePresenter(this)

    override fun getContentViewId(): Int = R.layout.fragment_homepage_mine

    override fun initView() {
        requireView().findViewById<LinearLayout>(R.id.myFansLL).setOnClickListener {
            // context?.let skips the launch when the fragment has no context, for example when it
            // is detached.
            context?.let {
                ConcernsActivity.start(it, ConcernsActivity.Type.Fans)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.myWorksLL).setOnClickListener {
            context?.let {
                WorkListActivity.start(it, "my", "")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.myConcernLL).setOnClickListener {
            context?.let {
                ConcernsActivity.start(it, ConcernsActivity.Type.Concern)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.myLikeRL).setOnClickListener {
            context?.let {
                WorkListActivity.start(it, "like", "点赞")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.myCollectRL).setOnClickListener {
            context?.let {
                WorkListActivity.start(it, "collect", "收藏")
            }
        }
        requireView().findViewById<ImageView>(R.id.settingIV).setOnClickListener {
            context?.let {
                SettingActivity.start(it)
            }
        }
        // A long press opens the debug screen only in debug builds. It returns true in every
        // build, so the press is always consumed and never also fires the click.
        requireView().findViewById<ImageView>(R.id.settingIV).setOnLongClickListener {
            if (AppUtils.isAppDebug()) {
                context?.let {
                    DebugActivity.start(it)
                }
            }
            return@setOnLongClickListener true
        }
        requireView().findViewById<ImageView>(R.id.userInfoSettingIV).setOnClickListener {
            context?.let {
                UserInfoActivity.start(it)
            }
        }

        // Sliding past the end of the recent works opens the full "my" works list, the same list
        // as the works row.
        requireView().findViewById<RecentWorkView>(R.id.recentWorkView).setOnOverScrollListener(object : OnSlideOverScrollListener{
            override fun onOverScroll() {
                context?.let {
                    WorkListActivity.start(it, "my", "")
                }
            }

        })

        // The header is filled at once from the cached account, before any network counts arrive.
        loadUserInfo()
        registerObserver()
        // The top padding is the larger of 30dp and the status bar height. On a density-3 screen,
        // 30dp is 90px: a 72px bar gets 90px of padding, and a 100px notch bar gets 100px.
        rootView.setPadding(0, Math.max(DensityUtil.dp2px(30.0f), NotchStatusBarUtils.getStatusBarHeight(context)), 0, 0)
    }

    private fun registerObserver() {
        // Events are delivered on the main thread, so the callback can update views directly. Each
        // UserEditEvent reloads the header from AccountManager, not from the event's contents.
        RxBus.getDefault().subscribe(this, "", AndroidSchedulers.mainThread(), object : RxBus.Callback<UserEditEvent>() {
            override fun onEvent(t: UserEditEvent?) {
                loadUserInfo()
            }
        })

    }

    private fun loadUserInfo() {
        // When userModel is null, loadCircle receives null and no picture browser is bound. The
        // name is set to null and the default signature is shown.
        val userModel = AccountManager.g().userModel
        requireView().findViewById<GlideImageView>(R.id.headerIV).loadCircle(userModel?.portraitUrl)
        userModel?.portraitUrl?.let {
            requireView().findViewById<GlideImageView>(R.id.headerIV).bindPictureBrowser(it)
        }
        requireView().findViewById<TextView>(R.id.userNameTV).text = userModel?.userName
        requireView().findViewById<TextView>(R.id.signTV).text = if (userModel?.signature.isNullOrEmpty()) "这个人很帅，但他从来不说～" else userModel?.signature
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The reload runs on every resume, so the counts refresh after returning from another
        // screen.
        mPresenter.loadData()
    }

    override fun onRefresh() {
    }

    /**
     * MainMinePresenter calls this on success. Each count is turned into a string and passed
     * through FormatUtil.formatNum.
     */
    fun setUserInfo(info: UserInfoModel) {
        requireView().findViewById<TextView>(R.id.myFansTV).text = FormatUtil.formatNum(info.fansCount.toString())
        requireView().findViewById<TextView>(R.id.myWorksTV).text = FormatUtil.formatNum(info.workCount.toString())
        requireView().findViewById<TextView>(R.id.myCollectTV).text = FormatUtil.formatNum(info.followCount.toString())
        // toInt truncates heatpower before formatting, so 12.9 becomes "12" before formatNum sees
        // it.
        requireView().findViewById<TextView>(R.id.heatTV).text = FormatUtil.formatNum(info.heatpower.toInt().toString())
        // A null or empty latestWorks list hides the recent-works strip; otherwise the strip is
        // shown and filled.
        info.latestWorks.let {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<RecentWorkView>(R.id.recentWorkView).visibility = View.GONE
            } else {
                requireView().findViewById<RecentWorkView>(R.id.recentWorkView).visibility = View.VISIBLE
                requireView().findViewById<RecentWorkView>(R.id.recentWorkView).setData(info.latestWorks as ArrayList<WorkProfileModel>)
            }
        }

    }


}
