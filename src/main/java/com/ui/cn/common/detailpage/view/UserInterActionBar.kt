/*
 * Bottom bar with like, keep, comment and share controls for a work. Construction inflates the
 * layout, applies the optional icon and like-style attributes, and picks the like button's
 * background, heart and shadow. init(profileModel, isInsp) must then be called to fill the counts
 * and selected states from the model and to wire the comment and share clicks. Those clicks report
 * to the listener set through setOnUserActionListener. doLike and onCommentSuccess update the
 * shown state afterwards without a new model.
 */
package com.ui.cn.common.detailpage.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.share.ShareActivity
import com.ui.cn.common.view.ShadowContainer
import com.ui.cn.modules.tabinsp.inspdetail.view.InspKeepBtn
import com.ui.cn.modules.tabinsp.inspdetail.view.InspLikeBtn
import com.ui.cn.utils.FormatUtil

class UserInterActionBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is read at click time, so the listener may be set before or after init; while it is
     * null, clicks still run but report nothing.
     */
    private var userAction: IUserInterAction? = null

    /**
     * Integer values of the likeBgStyle attribute: 1 for the blue shadowed like button, 0 for the
     * white one without a shadow.
     */
    private val LIKE_STYLE_BLUE_BLUR_BG = 1
    private var LIKE_STYLE_WHITE_BG = 0

    private var isInsp = true

    init {

        LayoutInflater.from(context).inflate(R.layout.view_interaction_bar, this, true)

        // Attributes are read only when the view comes from XML; all reads happen before recycle,
        // after which the array must not be used.
        val typedArray = if (attrs != null) context.obtainStyledAttributes(attrs, R.styleable.UserInterActionBar) else null
        val drawableKeep = typedArray?.getDrawable(R.styleable.UserInterActionBar_keepIcon)
        val drawableComment = typedArray?.getDrawable(R.styleable.UserInterActionBar_commentIcon)
        val drawableShare = typedArray?.getDrawable(R.styleable.UserInterActionBar_shareIcon)
        // With no attrs, typedArray is null and likeBgStyle is null. Since null never equals
        // WHITE_BG, the blue style applies.
        val likeBgStyle = typedArray?.getInt(R.styleable.UserInterActionBar_likeBgStyle, LIKE_STYLE_BLUE_BLUR_BG)
        typedArray?.recycle()

        // Each custom icon replaces the layout default only when its attribute is set.
        drawableKeep?.let {
            findViewById<InspKeepBtn>(R.id.keep).setUnselectRes(it)
        }

        drawableComment?.let {
            findViewById<TextView>(R.id.comment).setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }

        drawableShare?.let {
            findViewById<TextView>(R.id.share).setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }

        //设置 like 按钮样式
        if (likeBgStyle == LIKE_STYLE_WHITE_BG) {
            findViewById<InspLikeBtn>(R.id.like).setBackground(R.drawable.sharp_bg_insp_detail_like)
            findViewById<InspLikeBtn>(R.id.like).dislikeHeartRes = R.drawable.inspiration_icon_like_pre
            // A fully transparent colour removes the shadow.
            findViewById<ShadowContainer>(R.id.likeShadowLayout).setShadowColor(Color.TRANSPARENT)
        } else {
            findViewById<InspLikeBtn>(R.id.like).setBackground(R.drawable.sharp_bg_work_detail_like)
            findViewById<InspLikeBtn>(R.id.like).dislikeHeartRes = R.drawable.tool_icon_like
            findViewById<ShadowContainer>(R.id.likeShadowLayout).setShadowColor("#663d7eff")
        }
    }

    fun setOnUserActionListener(listener: IUserInterAction) {
        userAction = listener
    }

    /**
     * Calling this again rebinds everything to the new model, since setOnClickListener replaces
     * the earlier handlers.
     */
    fun init(profileModel: WorkProfileModel, isInsp: Boolean) {
        this.isInsp = isInsp

        findViewById<InspLikeBtn>(R.id.like).isInsp = isInsp
        findViewById<InspKeepBtn>(R.id.keep).isInsp = isInsp

        findViewById<TextView>(R.id.comment).setOnClickListener {
            userAction?.onComment()
        }
        // Share opens ShareActivity itself and then notifies the listener.
        findViewById<TextView>(R.id.share).setOnClickListener {
            ShareActivity.start(context, profileModel)
            userAction?.onShare()
        }

        findViewById<InspKeepBtn>(R.id.keep)?.setData(profileModel)

        findViewById<TextView>(R.id.comment)?.let {
            // Missing counts fall back: comment and share pass an empty input to formatNum, and
            // likes get "0".
            it.text = FormatUtil.formatNum(profileModel.commentNum?: "")
        }
        findViewById<TextView>(R.id.share)?.let {
            it.text = FormatUtil.formatNum(profileModel.shareNum?: "")
        }

        findViewById<InspLikeBtn>(R.id.like)?.setNum(profileModel.likeNum?: "0")
        findViewById<InspLikeBtn>(R.id.like)?.workId = profileModel.workId?: ""
        findViewById<InspKeepBtn>(R.id.keep)?.workId = profileModel.workId?: ""

        // Only the string "1" counts as liked or kept; null or any other value shows the
        // unselected state.
        if (profileModel.isLike == "1") {
            findViewById<InspLikeBtn>(R.id.like)?.setSelect(false)
        } else {
            findViewById<InspLikeBtn>(R.id.like)?.setUnSelect(false)
        }

        if (profileModel.isKeep == "1") {
            findViewById<InspKeepBtn>(R.id.keep)?.setSelect(false)
        } else {
            findViewById<InspKeepBtn>(R.id.keep)?.setUnSelect(false)
        }
    }

    fun doLike() {
        findViewById<InspLikeBtn>(R.id.like).setSelect(false)
        findViewById<InspLikeBtn>(R.id.like).onSelect(true)
    }

    fun setLikeTextColor(@ColorRes color: Int) {
        findViewById<InspLikeBtn>(R.id.like).setTextColor(color)
    }

    /**
     * Increments the number currently shown rather than a model count: "12" becomes "13", and text
     * that is not a plain integer counts as 0, giving "1".
     */
    fun onCommentSuccess() {
        findViewById<TextView>(R.id.comment).text =
            ((findViewById<TextView>(R.id.comment)?.text.toString().toIntOrNull() ?: 0) + 1).toString()
    }
}
