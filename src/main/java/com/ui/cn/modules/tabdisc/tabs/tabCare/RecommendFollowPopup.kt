/*
 * Shows a full-screen, bottom-sliding popup that lists recommended users, lets the viewer toggle
 * which ones to follow, and sends the chosen ids in one batch follow request. The init block
 * builds the view, then wires row taps to flip each user's needFollow flag in the shared data
 * list, which both the adapter's rendering and the submit button read. Dragging the header down
 * far enough, or a finger-up reported by SlidePanelHelper, dismisses it. show() dims the host
 * activity and dismissal undims it, so the context must be an AppCompatActivity.
 */
package com.ui.cn.modules.tabdisc.tabs.tabCare

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.base.BaseObserver
import com.ui.cn.common.comment.ISliderPanelListener
import com.ui.cn.common.comment.SlidePanelHelper
import com.ui.cn.common.entity.UserModel
import com.ui.cn.utils.RetrofitClient
import com.ui.cn.utils.RxScheduler
import com.ui.cn.utils.rxbus.RxBus
import com.ui.cn.utils.showToast
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class RecommendFollowPopup(val context: Context, val data: List<UserModel>) : PopupWindow(context) {
    private var adapter: Adapter? = null
    private var popupView: View? = null
    init {
        initPopup()
        initData()
        (popupView?.findViewById<RecyclerView>(R.id.recycler)?.adapter as Adapter)
                .setOnItemChildClickListener { _, _, position ->
                    data[position].needFollow = !data[position].needFollow
                    // The tapped position indexes data directly, which matches the rows because
                    // the adapter was built from this same list; redrawing makes convert restyle
                    // the toggled row.
                    adapter?.notifyDataSetChanged()
                }
    }

    fun initData() {
    }

    private fun initPopup() {
        val helper = SlidePanelHelper()
        helper.setListener(object : ISliderPanelListener {
            override fun onSliding(moving: Float) {
            }

            override fun onFingerUp(moved: Float) {
                // The threshold is 200 millimetres converted to pixels, the same limit the header
                // drag uses.
                if (moved >= SizeUtils.applyDimension(200f, TypedValue.COMPLEX_UNIT_MM).toInt()) {
                    dismiss()
                }
            }
        })

        // Raw screen Y recorded at ACTION_DOWN; moves are measured against it.
        var initY = 0f
        // Whether the snap-back animation is running
        var isAnim = false
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_recommended, null)
        popupView?.findViewById<LinearLayout>(R.id.headerLL)?.setOnTouchListener { view, event ->
            when (event.action) {
                //按下
                MotionEvent.ACTION_DOWN -> {
                    initY = event.rawY
                }
                //移动
                MotionEvent.ACTION_MOVE -> {
                    // While the snap-back animation runs, moves are ignored so the drag cannot
                    // fight the animator.
                    if (isAnim) return@setOnTouchListener false
                    // Only downward drags move the panel: down at 500 and moving to 650 gives 150,
                    // while moving to 400 clamps to 0.
                    popupView?.translationY =
                            if (event.rawY - initY <= 0) 0f else event.rawY - initY
                }
                //抬起
                MotionEvent.ACTION_UP -> {
                    // A drag at or under the threshold animates back to 0 over 600 ms; anything
                    // further dismisses.
                    if (popupView?.translationY!! <= SizeUtils.applyDimension(200f, TypedValue.COMPLEX_UNIT_MM).toInt())
                        popupView?.animate()?.setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator?) {
                                isAnim = true
                            }

                            override fun onAnimationEnd(animator: Animator?) {
                                isAnim = false
                            }

                            override fun onAnimationCancel(animator: Animator?) {
                                isAnim = false
                            }

                            override fun onAnimationStart(animator: Animator?) {
                                isAnim = true
                            }
                        })?.translationY(0f)?.setInterpolator(DecelerateInterpolator(1.5f))?.setDuration(600)?.start()
                    else
                        dismiss()
                }
            }
            // Returning true keeps the header receiving the rest of the gesture.
            true
        }
        popupView?.findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(context)
        adapter = Adapter(context, data)
        popupView?.findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
        popupView?.findViewById<RecyclerView>(R.id.recycler)?.apply {
            // Hands the list and the root view to the slide helper, whose finger-up callback above
            // can dismiss the popup.
            popupView?.let { helper.registerView(this, it) }
        }
        // bindProgressButton needs an AppCompatActivity, so the cast makes that a precondition of
        // this popup.
        popupView?.findViewById<Button>(R.id.submitBtn)?.let {
            (context as AppCompatActivity).bindProgressButton(it)
        }
        popupView?.findViewById<Button>(R.id.submitBtn)?.attachTextChangeAnimator()
        popupView?.findViewById<Button>(R.id.submitBtn)?.gravity = Gravity.CENTER
        popupView?.findViewById<Button>(R.id.submitBtn)?.setOnClickListener {
            // An empty selection stops here with a toast, so the id string built below is never
            // empty.
            val selected = data.filter { it.needFollow }
            if (selected.isEmpty()) {
                showToast("至少选择一位设计师")
                return@setOnClickListener
            }
            popupView?.findViewById<Button>(R.id.submitBtn)?.showProgress {
                progressColor = Color.WHITE
            }

            // Ids are joined with trailing commas and the last one dropped: users 7 and 9 give
            // "7,9," then "7,9".
            var ids = ""
            selected.forEach {
                ids += "${it.userId},"
            }
            ids = ids.dropLast(1)
            // The subscription is disposed when the activity reaches ON_DESTROY, so a late
            // response does not touch a destroyed screen.
            RetrofitClient.getApi()
                    .batchFollow(ids, "1")
                    .compose(RxScheduler.io_main_obs())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as AppCompatActivity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<Any>() {
                        override fun onHandleSuccess(t: Any?) {
                            popupView?.findViewById<Button>(R.id.submitBtn)?.hideProgress("一键关注")
                            // On success the popup closes and a refresh event tagged with
                            // CareFragment's class name is posted on the bus.
                            dismiss()
                            RxBus.getDefault().post("refresh", CareFragment::class.java.name)
                        }

                        override fun onHandleError(stateCode: String, msg: String?) {
                            showToast(msg ?: "未知错误")
                            // On error the popup stays open with the button restored, so the user
                            // can retry.
                            popupView?.findViewById<Button>(R.id.submitBtn)?.hideProgress("一键关注")
                        }
                    })
        }
        // Fills the whole window, so the translucent backdrop and the drag area cover the screen.
        contentView = popupView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        setBackgroundDrawable(ColorDrawable(0))

        isOutsideTouchable = true
        // Focusable and outside-touchable let the back key and outside taps dismiss, which then
        // runs the listener that undims the activity.
        isFocusable = true
        //设置消失监听
        setOnDismissListener {
            //Activity消失后调用此处降低背景透明度到100%
            setBackgroundAlpha(context as Activity, 1.0f)
        }
        setAnimationStyle(R.style.popup_push_bottom)//设置进入退出动画
    }

    /** 设置背景透明度
     * @param bgAlpha 透明度
     */

    internal fun setBackgroundAlpha(activity: Activity, bgAlpha: Float) {
        // The window attributes must be written back after changing alpha, or the new value does
        // not take effect.
        val lp = activity.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        // 1.0 from dismissal clears the dim flag; 0.3 from show() adds it.
        if (bgAlpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }
    /** 显示popupWindow
     *
     */
    fun show() {
        // A drag that ended in dismissal leaves translationY offset, so it is reset before showing
        // again.
        popupView?.translationY = 0f
        setBackgroundAlpha(context as Activity, 0.3f)
        //弹出的位置
        showAtLocation((context).window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }

    /**
     * Binds each UserModel row with avatar, name and signature, and styles the follow control from
     * needFollow: the accent colour and one background when selected, the hint colour and the
     * other background when not. Clicks on careRL are registered as child clicks so the popup's
     * item-child listener can toggle the user.
     */
    class Adapter(val context: Context, data: List<UserModel>) : BaseQuickAdapter<UserModel, BaseViewHolder>(R.layout.item_popup_recommended, data) {
        override fun convert(helper: BaseViewHolder?, item: UserModel?) {
            helper?.getView<GlideImageView>(R.id.avatarGIV)?.loadCircle(item?.portraitUrl)
            helper?.setText(R.id.titleTV,item?.userName)
            helper?.setText(R.id.descTV,item?.signature)

            helper?.addOnClickListener(R.id.careRL)

            if (item?.needFollow == true) {
                helper?.getView<ImageView>(R.id.careIV)?.setColorFilter(ActivityCompat.getColor(context, R.color.colorAccent))
                helper?.setTextColor(R.id.careTV, ActivityCompat.getColor(context, R.color.colorAccent))
                helper?.getView<View>(R.id.careRL)?.setBackgroundResource(R.drawable.button_bg_attention_un)
            } else {
                helper?.getView<ImageView>(R.id.careIV)?.setColorFilter(ActivityCompat.getColor(context, R.color.text_hint))
                helper?.setTextColor(R.id.careTV, ActivityCompat.getColor(context, R.color.text_hint))
                helper?.getView<View>(R.id.careRL)?.setBackgroundResource(R.drawable.button_bg_attention_ed)
            }
        }
    }
}
