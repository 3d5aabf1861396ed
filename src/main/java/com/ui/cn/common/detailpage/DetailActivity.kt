/*
 * Shows the detail page of one work: a collapsing header with its thumbnail, heat and title, a
 * list driven by DetailPresenter, and a bottom bar of user actions. The launcher stores the work
 * as JSON in an SPUtils store keyed by its workId, so only the id travels in the Intent. The page
 * first draws from that stored copy and asks the presenter to load. It redraws when
 * onDataLoadFinish is called, or shows a no-network view on onDataLoadError. Comments stay blocked
 * until loading finishes, and a posted comment is inserted into the presenter's list and scrolled
 * to.
 */
package com.ui.cn.common.detailpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.elvishew.xlog.XLog
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.comment.ICommentSuccessListener
import com.ui.cn.common.detailpage.view.IUserInterAction
import com.ui.cn.common.detailpage.view.UserInterActionBar
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.network.GsonProvider
import com.ui.cn.common.view.EmptyView
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.common.view.title.DetailTitleView
import com.ui.cn.utils.showToast
import com.ui.cn.utils.showWarnToast
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : BaseActivity<DetailPresenter>(), IUserInterAction, ICommentSuccessListener {
    companion object {
        const val KEY_DETAIL_WORK_ID = "key_detail_work_id"
        private var TAG = "DetailActivity"

        /**
         * 启动详情页
         *
         * @param context 上下文对象
         * @param workProfile 作品信息
         * @param flags 额外的标识
         */
        fun start(context: Context, workProfile: WorkProfileModel, vararg flags: Int) {
            val workId = workProfile.workId
            workId?.let {
                // Each launch overwrites the stored JSON for that workId. getDataFromIntent reads
                // it back with the same store name and key.
                SPUtils.getInstance("detail_transmit_sp_name").put(workId, GsonProvider.toJson(workProfile))
                val intent = Intent(context, DetailActivity::class.java)
                    .putExtra(KEY_DETAIL_WORK_ID, workId)
                // Every value in flags is added to the Intent. For example, FLAG_ACTIVITY_NEW_TASK
                // lets the page start from a non-Activity context.
                flags.forEach {
                    intent.addFlags(it)
                }
                context.startActivity(intent)
            } ?: run {
                XLog.e("$TAG:无法打开底层页，workid为空")
                showWarnToast("wordId为空")
            }

        }
    }

    // Set true only in onDataLoadFinish. Until then, onComment shows a waiting toast instead of
    // the dialog.
    private var enableComment = false

    /// 作品
    private var workProfile: WorkProfileModel? = null

    override fun initView(savedInstanceState: Bundle?) {
        hideStatusBar()
        // This call must run first, because updateBackGround and updateBottom read workProfile,
        // which stays null until it is restored here.
        getDataFromIntent(intent)
        updateBackGround(workProfile)
        updateBottom()
        initList()
    }

    override fun initData() {
        // An empty id is sent when no profile was restored from the store.
        mPresenter.requestData(workProfile?.workId ?: "")
    }

    private fun updateBottom() {
        userInteractionBar.setOnUserActionListener(this)
        userInteractionBar.setLikeTextColor(R.color.white)
        workProfile?.copy()?.apply {
            // The bar gets a copy with its comment, keep and share counts blanked to " ", so the
            // title row in the list keeps the work's own counts.
            commentNum = " "
            keepNum = " "
            shareNum = " "
        }?.let {
            userInteractionBar.init(it, false)
        }

    }


    override fun createPresenter(): DetailPresenter {
        return DetailPresenter(this)
    }

    private fun updateBackGround(work: WorkProfileModel?) {
        backgroundImg.load(work?.thumbNail, R.color.img_normal_default, CenterCrop())
        hotDegreeTxt.text = "${work?.hotDegree}°"
        detailTitleView.setTitle(work?.workName)
        detailTitleView.setOnTitleActionListener(mPresenter.titleAction)
    }

    private fun initList() {

        detailContentList.adapter = mPresenter.mAdapter
        detailContentList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // 标题栏随折叠进度渐显，并切换返回按钮样式
        detailTitleView.attachToAppbarLayout(this.detailAppBar, { p, v ->
            v.findViewById<TextView>(R.id.titleTxt).alpha = p
            // p is used directly as the title's alpha. At p = 0.2 the title is 20% opaque with the
            // white back icon, and from p = 0.3 the dark icon replaces it. The last two arguments
            // are 0 and 281 converted from millimetres to pixels.
            if (p < 0.3f) {
                v.findViewById<View>(R.id.titleBack).setBackgroundResource(R.drawable.nav_back_w)
            } else {
                v.findViewById<View>(R.id.titleBack).setBackgroundResource(R.drawable.nav_back)
            }
        }, 0, SizeUtils.applyDimension(281f, TypedValue.COMPLEX_UNIT_MM).toInt())
    }

    private fun getDataFromIntent(intent: Intent?) {
        // The id is only a lookup key. The full profile comes from the JSON that start stored
        // under it in detail_transmit_sp_name.
        val workId = intent?.getStringExtra(KEY_DETAIL_WORK_ID) ?: ""

        workProfile = GsonProvider.fromJson<WorkProfileModel>(
                SPUtils.getInstance("detail_transmit_sp_name").getString(workId),
                object : TypeToken<WorkProfileModel>() {}.type
        )
    }

    // 点击评论
    override fun onComment() {
        // Comments are blocked until onDataLoadFinish sets enableComment. After that, a null
        // workId returns without showing the dialog.
        if (!enableComment) {
            showToast("评论加载中,请稍候")
        } else {
            // 展示底部评论弹窗
            GlobalCommentDialog.show(this, workProfile?.workId ?: return, null, false)
                    .setOnCommentSuccessListener(this)
        }
    }

    // 点击分享
    override fun onShare() {
    }


    // 评论成功
    override fun onCommentSuccess(replyTo: UserModel?, comment: String) {
        // The header collapses without animation first, so the list is in view before it scrolls
        // to the new comment.
        this.detailAppBar.setExpanded(false, false)
        detailContentList?.apply {
            // Given the presenter's dataList and adapter, insertComment returns the index the list
            // then scrolls to.
            val insertIndex = GlobalCommentDialog.insertComment(
                    mPresenter.dataList,
                    replyTo,
                    comment,
                    workProfile?.workId ?: "",
                    mPresenter.mAdapter
            )
            scrollToPosition(insertIndex)
        }
    }


    fun exit() {
        finish()
    }

    fun scrollToTop() {
        this.detailAppBar.setExpanded(true, true)
        this.detailContentList.smoothScrollToPosition(0)
    }

    /**
     * 数据加载完毕,处理逻辑
     */
    fun onDataLoadFinish(workProfile: WorkProfileModel?) {
        // 加载完成后就允许评论
        enableComment = true
        // This replaces the profile restored from the Intent, so later comments and the redraw
        // below use the loaded data. A null argument clears it.
        this.workProfile = workProfile
        // 关闭loading
        loadingView.cancelAnimation()
        // Both load callbacks stop the animation, and the check avoids setting GONE again when it
        // is already hidden.
        if (loadingView.visibility != View.GONE) {
            loadingView.visibility = View.GONE
        }

        // 更新背景和底部
        updateBackGround(workProfile)
        // updateBottom registers the listener again and hands the bar a fresh copy of the new
        // profile with its counts blanked.
        updateBottom()
    }

    fun onDataLoadError() {
        // 关闭loading
        loadingView.cancelAnimation()
        if (loadingView.visibility != View.GONE) {
            loadingView.visibility = View.GONE
        }
        // An empty view with the no-network content fills the list. The header then collapses with
        // animation and the list returns to its top.
        mPresenter.mAdapter.emptyView = EmptyView(this).setContent(EmptyView.TYPE_NO_NET)
        this.detailAppBar.setExpanded(false, true)
        this.detailContentList.smoothScrollToPosition(0)
    }


    override fun getContentViewId(): Int {
        return R.layout.activity_detail
    }

}
