/*
 * Shows the detail page for one work: its image, the author's portrait, name and follow button,
 * the work's name and description, and a like/comment bar. newInstance puts the work into the
 * fragment arguments. initView copies it onto the presenter, and then refreshUI and setupListener
 * both read it from there. Taps on the image toggle the bottom panel or close the menu, a double
 * tap likes, and a long press toggles the save menu. Saving passes through the permission
 * dispatcher to the presenter. Comments open a dialog, and when a comment succeeds this fragment
 * updates the bar.
 */
package com.ui.cn.modules.tabinsp.inspdetail.detail

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.sunfusheng.GlideImageView
import com.sunfusheng.transformation.CircleTransformation
import com.sunfusheng.transformation.RadiusTransformation
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.DoubleTapListener
import com.ui.cn.common.business.bindPersonCard
import com.ui.cn.common.comment.ICommentSuccessListener
import com.ui.cn.common.detailpage.view.IUserInterAction
import com.ui.cn.common.detailpage.view.UserInterActionBar
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.view.dialog.GlobalCommentDialog
import com.ui.cn.modules.tabinsp.inspdetail.view.InspFollowBtn

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * The fragment is the presenter's view and also the listener for the interaction bar and the
 * comment dialog. The annotation marks it for the runtime-permission flow that saveImageToLocal
 * goes through.
 */
@RuntimePermissions
class InspDetailFragment :
    BaseFragment<InspDetailPresenter>(),
    IUserInterAction,
    ICommentSuccessListener {
    companion object {
        /**
         * Fragment arguments are kept by Android when the fragment is recreated, so initView can
         * always read the work back under KEY_INSP_WORK_DATA.
         */
        fun newInstance(data: InspWorkModel): InspDetailFragment {
            val inspDetailFragment = InspDetailFragment()
            val arg = Bundle()
            arg.putSerializable(KEY_INSP_WORK_DATA, data)
            inspDetailFragment.arguments = arg
            return inspDetailFragment
        }

        const val KEY_INSP_WORK_DATA = "key_insp_work_data"
        /**
         * Duration in milliseconds, shared by all four fade animations.
         */
        const val ANIM_DURATION = 400L
    }

    override fun createPresenter(): InspDetailPresenter = InspDetailPresenter(this)
    override fun getContentViewId(): Int = R.layout.fragment_insp_detail_layout
    override fun initData() {}
    override fun initView() {
        // Without a context nothing is bound or wired, and presenter data stays null.
        if (context == null) return

        // The as? cast turns a missing or wrong-typed argument into null instead of throwing.
        // refreshUI then binds nothing.
        mPresenter.data = arguments?.getSerializable(KEY_INSP_WORK_DATA) as? InspWorkModel

        // Data must be on the presenter before refreshUI runs, because refreshUI reads it only
        // from there.
        refreshUI()
        setupListener()
    }

    private fun refreshUI() {
        // Every binding is inside this let, so with null data all views keep their layout
        // defaults.
        mPresenter.data?.let { data ->
            requireView().findViewById<GlideImageView?>(R.id.inspDetailImg)?.load(
                data.workProfile?.thumbNail,
                R.drawable.default_item_bg_30r,
                null,
                FitCenter(),
                RadiusTransformation(context, SizeUtils.applyDimension(30f, TypedValue.COMPLEX_UNIT_MM).toInt()),
            )

            // portrait
            requireView().findViewById<GlideImageView>(R.id.inspPortrait)?.load(
                data.workProfile?.author?.portraitUrl,
                R.drawable.mine_img_head_def,
                null,
                CenterCrop(),
                CircleTransformation(SizeUtils.applyDimension(1f, TypedValue.COMPLEX_UNIT_MM).toInt()),
            )

            // The person card is attached only when an author exists, while the portrait image
            // loads either way.
            data.workProfile?.author?.let { user ->
                requireView().findViewById<GlideImageView?>(R.id.inspPortrait)?.bindPersonCard(user)
            }

            // 用户名称
            requireView().findViewById<TextView?>(R.id.inspUserName)?.text = data.workProfile?.author?.userName

            // 作品名称
            requireView().findViewById<TextView?>(R.id.inspWorkName)?.text = data.workProfile?.workName

            // 作品描述
            requireView().findViewById<TextView?>(R.id.inspWorkBrief)?.text = data.workProfile?.workDesp

            // 关注按钮
            requireView().findViewById<InspFollowBtn?>(R.id.inspFollowBtn)?.userId =
                data.workProfile?.author?.userId ?: ""
            // A missing author or relation falls back to "0", and a missing userId falls back to
            // an empty string.
            requireView().findViewById<InspFollowBtn?>(R.id.inspFollowBtn)?.setStatus(
                data.workProfile?.author?.relation ?: "0",
            )

            // like & comment
            requireView().findViewById<UserInterActionBar>(R.id.userInteractionBar).setOnUserActionListener(this)
            // The action listener is always set, but the bar is initialised only when workProfile
            // exists.
            data.workProfile?.let {
                requireView().findViewById<UserInterActionBar>(R.id.userInteractionBar).init(it, true)
            }
        }
    }

    private fun setupListener() {
        // DoubleTapListener, configured with 200L, decides whether a click counts as a single or a
        // double click.
        requireView().findViewById<GlideImageView>(R.id.inspDetailImg)
            .setOnClickListener(
                DoubleTapListener(
                    200L,
                    object : DoubleTapListener.DoubleTapCallback {
                        // An open menu takes priority: a single tap only closes it and leaves the
                        // panel alone. Otherwise the tap toggles the panel. For example, with the
                        // menu and the panel both visible, the first tap hides the menu and the
                        // second hides the panel.
                        override fun onSingleClick() {
                            val menuLayout = requireView().findViewById<LinearLayout>(R.id.menuLayout)
                            if (menuLayout.visibility == View.VISIBLE) {
                                hideMenu()
                            } else {
                                val bottomPanel = requireView().findViewById<FrameLayout>(R.id.bottomPanel)
                                if (bottomPanel.visibility != View.VISIBLE) {
                                    showPanel()
                                } else {
                                    hidePanel()
                                }
                            }
                        }

                        override fun onDoubleClick(v: View) {
                            // The like is delegated to the interaction bar.
                            requireView().findViewById<UserInterActionBar>(R.id.userInteractionBar).doLike()
                        }
                    },
                ),
            )
        requireView().findViewById<GlideImageView>(R.id.inspDetailImg)
            .setOnLongClickListener {
                val menuLayout = requireView().findViewById<LinearLayout>(R.id.menuLayout)
                if (menuLayout.visibility != View.VISIBLE) {
                    showMenu()
                } else {
                    hideMenu()
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return@setOnLongClickListener true
            }

        // 保存图片
        requireView().findViewById<View>(R.id.saveButton).setOnClickListener {
            // A permission request is asynchronous, so the menu hides at once, whether the save
            // runs now or after permission is granted.
            saveImageToLocalWithPermissionCheck()
            hideMenu()
        }

        // 退出
        requireView().findViewById<View>(R.id.backArrow).setOnClickListener {
            activity?.finish()
        }
    }

    @NeedsPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )
    /**
     * Reached directly when both permissions are already held, or from the result handler after
     * they are granted. It is never reached on denial.
     */
    fun saveImageToLocal() {
        mPresenter.saveImageToLocal()
    }

    private fun showPanel() {
        // The panel is made VISIBLE when the animation starts, so a GONE panel can be seen fading
        // in to alpha 1.
        requireView().findViewById<FrameLayout>(R.id.bottomPanel).animate().alpha(1.0f)
            .setListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        val bottomPanel = requireView().findViewById<FrameLayout?>(R.id.bottomPanel)
                        if (bottomPanel != null && bottomPanel.visibility != View.VISIBLE) {
                            bottomPanel.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}
                },
            )
            .setDuration(ANIM_DURATION)
            .start()
    }

    /**
     * The panel becomes GONE only when the fade-out ends, so the fade stays visible. Until then it
     * still counts as VISIBLE for the tap toggle.
     */
    private fun hidePanel() {
        requireView().findViewById<FrameLayout>(R.id.bottomPanel).animate().alpha(0.0f)
            .setListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The view is looked up as nullable, so if the fragment's view is gone by
                        // the time the animation ends, the callback does nothing.
                        val bottomPanel = view?.findViewById<FrameLayout?>(R.id.bottomPanel)
                        if (bottomPanel != null && bottomPanel.visibility != View.GONE) {
                            bottomPanel.visibility = View.GONE
                        }
                    }

                    override fun onAnimationStart(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}
                },
            )
            .setDuration(ANIM_DURATION)
            .start()
    }

    /**
     * Same fade-in pattern as showPanel, applied to the save menu.
     */
    private fun showMenu() {
        requireView().findViewById<LinearLayout>(R.id.menuLayout).animate().alpha(1.0f)
            .setDuration(ANIM_DURATION)
            .setListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        val menuLayout = requireView().findViewById<LinearLayout?>(R.id.menuLayout)
                        if (menuLayout != null && menuLayout.visibility != View.VISIBLE) {
                            menuLayout.visibility = View.VISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}
                },
            )
            .start()
    }

    /**
     * Same fade-out pattern as hidePanel: the menu becomes GONE at the end, and a missing view is
     * ignored.
     */
    private fun hideMenu() {
        requireView().findViewById<LinearLayout>(R.id.menuLayout).animate().alpha(0.0f)
            .setDuration(ANIM_DURATION)
            .setListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        val menuLayout = view?.findViewById<LinearLayout?>(R.id.menuLayout)
                        if (menuLayout != null && menuLayout.visibility != View.GONE) {
                            menuLayout.visibility = View.GONE
                        }
                    }

                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}
                },
            )
            .start()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The two-argument call resolves to the dispatcher extension, which routes the result by
        // request code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onShare() {
        // todo 分享暂未实现
    }

    /**
     * Opens the comment dialog for the presenter's work id. The dialog's success callback comes
     * back to this fragment.
     */
    override fun onComment() {
        context?.let {
            GlobalCommentDialog.show(it, mPresenter.getWorkId(), null, true)
                .setOnCommentSuccessListener(this)
        }
    }

    override fun onCommentSuccess(replyTo: UserModel?, comment: String) {
        // Only the bar is told that a comment succeeded. The comment text and replyTo are not
        // used.
        requireView().findViewById<UserInterActionBar?>(R.id.userInteractionBar)?.onCommentSuccess()
    }
}
