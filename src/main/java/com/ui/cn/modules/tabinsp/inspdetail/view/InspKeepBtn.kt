/*
 * Keep button that shows the keep count in keepNumTv and swaps that text's left drawable with the
 * selection state. The selected icon is a fixed resource. The unselected icon is applied only
 * after setUnselectRes has given one. setData stores the profile model and pushes its count into
 * the base class through setNum.
 */
package com.ui.cn.modules.tabinsp.inspdetail.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel
import com.ui.cn.common.keep.AbsKeepButton
import com.ui.cn.utils.ResourceUtil

class InspKeepBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsKeepButton(context, attrs, defStyleAttr) {

    private var mProfileModel: WorkProfileModel? = null
    /**
     * Stays null until setUnselectRes is called. While null, unselecting leaves the current left
     * drawable in place.
     */
    var unkeepRes: Drawable? = null

    override fun getLayoutRes(): Int {
        return R.layout.view_insp_keep
    }

    override fun getTvId(): Int {
        return R.id.keepNumTv
    }

    fun setUnselectRes(keepRes: Drawable) {
        unkeepRes = keepRes
    }

    /**
     * The base update runs first, then the left drawable is replaced. If unkeepRes is null, the
     * selected icon can stay visible after unselecting.
     */
    override fun setUnSelect(isClick: Boolean) {
        super.setUnSelect(isClick)
        unkeepRes?.let {
            findViewById<TextView>(getTvId()).setCompoundDrawablesWithIntrinsicBounds(
                it,
                null,
                null,
                null
            )
        }
    }

    override fun setSelect(isClick: Boolean) {
        super.setSelect(isClick)
        findViewById<TextView>(getTvId()).setCompoundDrawablesWithIntrinsicBounds(
            ResourceUtil.getDrawable(R.drawable.tool_icon_collect_pre),
            null,
            null,
            null
        )
    }

    /**
     * A null keepNum is passed to setNum as an empty string.
     */
    fun setData(profileModel: WorkProfileModel) {
        profileModel.let {
            this.mProfileModel = it
            setNum(it.keepNum ?: "")
        }
    }

}
