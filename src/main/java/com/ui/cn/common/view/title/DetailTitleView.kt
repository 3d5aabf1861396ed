/*
 * Back-button title bar without a menu: it supplies the view_back_menu_title layout and its IDs to
 * AbsAppTitle.
 */
package com.ui.cn.common.view.title

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.ui.cn.R

class DetailTitleView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AbsAppTitle(context, attrs, defStyleAttr) {

    init {
        // Runs after AbsAppTitle's init has inflated the layout, so titleTxt exists; it stays
        // invisible until its alpha is changed elsewhere.
        findViewById<TextView>(R.id.titleTxt).alpha = 0f
    }

    override fun getResLayout(): Int {
        return R.layout.view_back_menu_title;
    }

    override fun getBackResId(): Int {
        return R.id.titleBack;
    }

    override fun getMenuResId(): Int? {
        return null
    }

    override fun getTitleResId(): Int {
        return R.id.titleTxt;
    }
}
