/*
 * Shows one user's profile: a collapsing header, follower and like counts, and a pager of that
 * user's work lists. updatePersonInfo can be called before initData has run. In that case it only
 * stores the user and sets needRefresh, and initData replays refreshData later; once initialized,
 * it refreshes at once. refreshData fills the header, asks the presenter for counts and builds or
 * retargets the pager, while setUserInfo fills in the counts that refreshData blanked. A back
 * press in the title bar is forwarded to whatever BackListener is set.
 */
package com.ui.cn.modules.tabmine.personCard

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.business.ConcernOption
import com.ui.cn.common.business.bindConcernBusiness
import com.ui.cn.common.business.bindPictureBrowser
import com.ui.cn.common.entity.UserInfoModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.title.TitleActionAdapter
import com.ui.cn.modules.tabmesg.chat.ChatActivity
import com.ui.cn.modules.tabmine.workList.WorkListActivity
import com.ui.cn.utils.FormatUtil
import com.ui.cn.utils.rxbus.RxBus
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.fregment_person_card.*

class PersonCardFragment : BaseFragment<PersonCardPresenter>() {


    // Set once initData has run; updatePersonInfo reads it to choose between refreshing now and
    // deferring.
    private var isInit = false
    // Marks a user that arrived before initialization; initData acts on it and refreshData clears
    // it.
    private var needRefresh = false
    // Last non-null user given to updatePersonInfo, kept for the deferred refresh and for the chat
    // button.
    private var userModel: UserModel? = null


    override fun getContentViewId() = R.layout.fregment_person_card


    interface BackListener {
        fun onBack()
    }

    // Can be set directly or through setBackListener; while null, the title back press runs only
    // the adapter's default.
    var listener: BackListener? = null

    override fun createPresenter(): PersonCardPresenter = PersonCardPresenter(this)


    override fun initView() {


        // Grows the header board from zero to full size over 1000 ms, scaling about a point 40 mm
        // right of and below its top-left corner.
        val ani = ScaleAnimation(
            0f, 1f, 0f, 1f,
            SizeUtils.applyDimension(40F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(),
            SizeUtils.applyDimension(40F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat()
        )
        ani.duration = 1000
        ani.fillAfter = false
        ani.repeatMode = Animation.REVERSE
        headerBoardIV.startAnimation(ani)
        headerBoardIV.setOnClickListener {
            // header board shrinks away, then the heat layout pops in and bounces
            val boardShrinkX = ObjectAnimator.ofFloat(headerBoardIV, "scaleX", 1f, 0f)
            val boardShrinkY = ObjectAnimator.ofFloat(headerBoardIV, "scaleY", 1f, 0f)
            boardShrinkX.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    headerBoardIV.visibility = View.GONE
                    heatLayout.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            // Moves the pivot to 43 mm on both axes so the shrink collapses toward that point
            // instead of the view's centre.
            headerBoardIV.pivotX = SizeUtils.applyDimension(
                43F,
                TypedValue.COMPLEX_UNIT_MM
            ).toInt().toFloat()
            headerBoardIV.pivotY = SizeUtils.applyDimension(
                43F,
                TypedValue.COMPLEX_UNIT_MM
            ).toInt().toFloat()
            // Positive translationY is downward, so this lifts the heat layout from 40 mm below
            // its place to 4 mm above it.
            val heatRise = ObjectAnimator.ofFloat(
                heatLayout, "TranslationY",
                SizeUtils.applyDimension(40F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(),
                SizeUtils.applyDimension(-4F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat()
            )
            val heatGrowX = ObjectAnimator.ofFloat(heatLayout, "scaleX", 0f, 1f)
            val heatGrowY = ObjectAnimator.ofFloat(heatLayout, "scaleY", 0f, 1f)
            // Starts at -4 mm, where heatRise ends, so the bounce begins without a jump, then
            // swings to +4 mm and back.
            val heatBounce = ObjectAnimator.ofFloat(
                heatLayout, "TranslationY",
                SizeUtils.applyDimension(-4F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(),
                SizeUtils.applyDimension(4F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(),
                SizeUtils.applyDimension(-4F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat()
            )
            heatBounce.repeatCount = 2
            // Ends the sequence 4 mm below the layout's resting position.
            val heatDrop = ObjectAnimator.ofFloat(
                heatLayout, "TranslationY",
                SizeUtils.applyDimension(-4F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat(),
                SizeUtils.applyDimension(4F, TypedValue.COMPLEX_UNIT_MM).toInt().toFloat()
            )
            val animatorSet = AnimatorSet()
            // The rise and both grows start when the shrink ends. The bounce follows the vertical
            // grow, and the drop follows the bounce. The 800 ms duration applies to each child,
            // and the bounce runs three times (repeatCount 2). The whole sequence therefore takes
            // 800 + 800 + 3×800 + 800 = 4800 ms.
            animatorSet.play(boardShrinkX).with(boardShrinkY).before(heatRise)
                .before(heatGrowX).before(heatGrowY)
            animatorSet.play(heatBounce).after(heatGrowY)
            animatorSet.play(heatDrop).after(heatBounce)
            animatorSet.duration = 800
            animatorSet.start()
        }

        // When the reported alpha is below 0.3, the back button gets the white drawable and
        // status-bar light mode is turned off. At 0.3 or above, the dark drawable and light mode
        // return. Casting context to Activity requires the fragment to be attached when the
        // callback fires.
        titleView.attachToAppbarLayout(
            detailAppBar,
            { alpha: Float, toolbar: View ->
                toolbar.findViewById<TextView>(R.id.titleTxt).alpha =
                    alpha
                if (alpha < 0.3f) {
                    toolbar.findViewById<View>(R.id.titleBack).setBackgroundResource(R.drawable.nav_back_w)
                    BarUtils.setStatusBarLightMode(context as Activity, false)
                } else {
                    toolbar.findViewById<View>(R.id.titleBack).setBackgroundResource(R.drawable.nav_back)
                    BarUtils.setStatusBarLightMode(context as Activity, true)
                }
            },
            0, SizeUtils.applyDimension(416F, TypedValue.COMPLEX_UNIT_MM).toInt()
        )

        titleView.setOnTitleActionListener(object : TitleActionAdapter() {
            override fun onBackClick() {
                super.onBackClick()
                listener?.onBack()
            }
        })
        personTab.setViewPager(viewPager)

        // Does nothing until a user has been set and the fragment is attached.
        msgBtn.setOnClickListener {
            if (userModel != null && context != null) {
                ChatActivity.start(context!!, userModel!!)
            }
        }
    }

    // Replays a user that arrived early; if none did, nothing is loaded here.
    override fun initData() {
        isInit = true
        if (needRefresh && userModel != null) {
            refreshData(userModel!!)
        }
    }

    // A null user only shows a toast and leaves the previous user and views untouched.
    fun updatePersonInfo(userModel: UserModel?, isScrollToTop: Boolean) {
        if (userModel == null) {
            showToast("亲，传个用户进来呗˙∆˚")
            return
        }
        this.userModel = userModel
        // Setting the behaviour's offset back to 0 returns the app bar to its fully expanded
        // position. detailAppBar is null-checked because the views may not exist yet.
        if (isScrollToTop && detailAppBar != null) {
            val appBarLayout = detailAppBar
            val params = appBarLayout.layoutParams
            val behavior = (params as CoordinatorLayout.LayoutParams).behavior
            if (behavior is AppBarLayout.Behavior) {
                val topAndBottomOffset: Int = behavior.topAndBottomOffset
                if (topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                }
            }
        }
        // Example: if the activity calls this before initData has run, needRefresh becomes true
        // and initData performs the refresh instead.
        if (isInit){
            refreshData(userModel)
        }else{
            needRefresh = true
        }

    }

    private fun refreshData(user:UserModel){
        // The portrait loads with a default placeholder. Tapping opens the picture browser only
        // when a portrait URL exists.
        userHeaderGIV.loadCircle(user.portraitUrl, R.drawable.mine_img_head_def)
        user.portraitUrl?.let {
            userHeaderGIV?.let { iv ->
                iv.bindPictureBrowser(it)
            }
        }
        titleView?.setTitle(user.userName)
        userNameTV?.text = user.userName
        signTV?.text = user.signature
        concernBtn?.bindConcernBusiness(this, user, ConcernOption.personCardOption)

        // Without a userId, neither the counts are requested nor the pager built.
        val toUser = user.userId
        toUser?.let {
            mPresenter.loadUserInfo(it)
        }
        // Counts are blanked so the previous user's figures don't remain on screen until
        // setUserInfo fills them.
        fansCountTV.text = ""
        likeCountTV.text = ""
        collectCountTV.text = ""
        careCountTV.text = ""
        context?.let { context ->
            toUser?.let { toUser ->
                setViewPagerAdapter(context, toUser)
            }
        }
        heatTV.text = ""
        // Cleared so a later initData does not repeat this refresh.
        needRefresh = false
    }


    private fun setViewPagerAdapter(context: Context, toUser: String) {

        // The first call builds the adapter with three offscreen pages. Later calls reuse it: they
        // jump back to the first page, point the adapter at the new user and post the user and
        // type under the workListRefresh tag.
        if (viewPager?.adapter == null) {
            viewPager.offscreenPageLimit = 3
            viewPager.adapter = WorkListActivity.PagerAdapter(
                childFragmentManager,
                context,
                false,
                toUser,
                "my"
            )
        } else {
            viewPager.currentItem = 0
            val adapter = viewPager.adapter as WorkListActivity.PagerAdapter
            adapter.toUser = toUser
            adapter.type = "my"
            RxBus.getDefault().post(Pair(toUser, "my"), "workListRefresh")
        }
    }


    // Each count is formatted from its string form. heatpower is truncated to an Int first, so
    // 12.9 becomes "12" before formatting.
    fun setUserInfo(userInfo: UserInfoModel) {
        fansCountTV.text = FormatUtil.formatNum(userInfo.fansCount.toString())
        likeCountTV.text = FormatUtil.formatNum(userInfo.likeCount.toString())
        collectCountTV.text = FormatUtil.formatNum(userInfo.collectCount.toString())
        careCountTV.text = FormatUtil.formatNum(userInfo.followCount.toString())
        heatTV.text = FormatUtil.formatNum(userInfo.heatpower.toInt().toString())
    }


    // Equivalent to assigning listener directly; a later call replaces the earlier listener.
    fun setBackListener(backListener: BackListener) {
        listener = backListener
    }
}
