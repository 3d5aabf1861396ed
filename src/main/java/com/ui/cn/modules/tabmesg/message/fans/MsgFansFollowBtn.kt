/*
 * Gives AbsFollowButton this layout and the id of its label. Styles that label for each of the
 * four follow states the base class can request.
 */
package com.ui.cn.modules.tabmesg.message.fans

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.ui.cn.R
import com.ui.cn.common.follow.AbsFollowButton
import kotlinx.android.synthetic.main.view_msg_fans_follow.view.*

class MsgFansFollowBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsFollowButton(context, attrs, defStyleAttr) {

    // The layout must contain tv_attention, because the state setters below reach the label
    // through the synthetic accessor.
    override fun getLayoutRes(): Int {
        return R.layout.view_msg_fans_follow
    }

    override fun getTvId(): Int {
        return R.id.tv_attention
    }

    // The followed and mutual states share the grey followed background and colour and differ only
    // in text. setNonFollow and setFollowMe are identical, so the follows-me state shows the same
    // blue add-follow label.
    override fun setFollow() {
        tv_attention.text = "已关注"
        tv_attention.setBackgroundResource(R.drawable.button_bg_attention_ed)
        tv_attention.setTextColor(Color.parseColor("#FFBFC4CD"))
    }

    override fun setNonFollow() {
        tv_attention.text = "+关注"
        tv_attention.setBackgroundResource(R.drawable.button_bg_attention_un)
        tv_attention.setTextColor(Color.parseColor("#FF3D7EFF"))
    }

    override fun setMutualFollow() {
        tv_attention.text = "互相关注"
        tv_attention.setBackgroundResource(R.drawable.button_bg_attention_ed)
        tv_attention.setTextColor(Color.parseColor("#FFBFC4CD"))
    }

    override fun setFollowMe() {
        tv_attention.text = "+关注"
        tv_attention.setBackgroundResource(R.drawable.button_bg_attention_un)
        tv_attention.setTextColor(Color.parseColor("#FF3D7EFF"))
    }
}
