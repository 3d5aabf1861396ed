/*
 * Follow button for the detail view that draws its four follow states on the single TextView
 * inspFollow, inflated from view_insp_follow. The base class decides which state setter to call.
 * Follow and mutual follow look the same, with the checked label and the follow background.
 * Non-follow and follow-me look the same, with the plain label and the unfollow background.
 */
package com.ui.cn.modules.tabinsp.inspdetail.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.ui.cn.R
import com.ui.cn.common.follow.AbsFollowButton

class InspFollowBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsFollowButton(context, attrs, defStyleAttr) {
    override fun setFollow() {
        findViewById<TextView>(R.id.inspFollow).run {
            setBackgroundResource(R.drawable.shape_insp_follow)
            this.text = "✓关注"
        }
    }

    override fun setNonFollow() {
        findViewById<TextView>(R.id.inspFollow).run {
            text = "关注"
            setBackgroundResource(R.drawable.shape_insp_unfollow)
        }
    }

    override fun setMutualFollow() {
        findViewById<TextView>(R.id.inspFollow).run {
            setBackgroundResource(R.drawable.shape_insp_follow)
            this.text = "✓关注"
        }
    }

    override fun setFollowMe() {
        findViewById<TextView>(R.id.inspFollow).run {
            text = "关注"
            setBackgroundResource(R.drawable.shape_insp_unfollow)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.view_insp_follow
    }

    /**
     * No text view id is given here. Each state setter finds its label through R.id.inspFollow
     * instead.
     */
    override fun getTvId(): Int? {
        return null
    }
}
