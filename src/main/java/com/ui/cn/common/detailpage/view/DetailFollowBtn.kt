/*
 * Follow button for the detail page, built on AbsFollowButton: it supplies the layout and the
 * label id, and each of the four state hooks rewrites that label's text and background.
 */
package com.ui.cn.common.detailpage.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.ui.cn.R
import com.ui.cn.common.follow.AbsFollowButton

class DetailFollowBtn @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, def: Int = 0) : AbsFollowButton(context, attributeSet, def) {

    override fun getLayoutRes(): Int {
        return R.layout.view_detail_follow
    }

    override fun getTvId(): Int {
        return R.id.detailTitleFollow
    }

    /**
     * The followed and mutual states show the check-marked label, and the non-follow and follow-me
     * states show the plain one. All four use the same background drawable, so only the text
     * differs.
     */
    override fun setFollow() {
        findViewById<TextView>(R.id.detailTitleFollow).text = "✓关注"
        findViewById<TextView>(R.id.detailTitleFollow).setBackgroundResource(R.drawable.shape_detail_follow)
    }

    override fun setNonFollow() {
        findViewById<TextView>(R.id.detailTitleFollow).text = "关注"
        findViewById<TextView>(R.id.detailTitleFollow).setBackgroundResource(R.drawable.shape_detail_follow)
    }

    override fun setMutualFollow() {
        findViewById<TextView>(R.id.detailTitleFollow).text = "✓关注"
        findViewById<TextView>(R.id.detailTitleFollow).setBackgroundResource(R.drawable.shape_detail_follow)
    }

    override fun setFollowMe() {
        findViewById<TextView>(R.id.detailTitleFollow).text = "关注"
        findViewById<TextView>(R.id.detailTitleFollow).setBackgroundResource(R.drawable.shape_detail_follow)
    }
}
