package com.ui.cn.common.detailpage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ui.cn.R
import com.ui.cn.common.entity.WorkProfileModel

class WorkInfoView : FrameLayout {
    /**
     * Starts true to match the GONE set in the constructor, so the first onClick shows the panel.
     */
    private var isHide = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_work_info, this, true)
        if(visibility != View.GONE) {
            visibility = View.GONE
        }
    }

    fun setData(profile: WorkProfileModel) {
        findViewById<TextView>(R.id.workType).text = profile.workType
        findViewById<TextView>(R.id.workAttribute).text = profile.workAttribute
        // Clears icons from an earlier setData call so repeated calls don't stack them; a null
        // icon list leaves the row empty.
        findViewById<CopyRightView>(R.id.copyRightView).removeAllViews()
        profile.workCopyRightIcons?.forEach {
            findViewById<CopyRightView>(R.id.copyRightView).addIcon(it)
        }
        findViewById<TextView>(R.id.workCopyRight).text = profile.workCopyRightText
    }

    fun onClick() {
        if(isHide) {
            if(visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        } else {
            if(visibility != View.GONE) {
                visibility = View.GONE
            }
        }
        isHide = !isHide
    }
}
