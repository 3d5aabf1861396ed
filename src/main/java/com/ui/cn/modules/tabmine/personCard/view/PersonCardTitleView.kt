/*
 * A title bar built on AbsAppTitle from view_person_card_title. It names titleTxt as the title
 * view and titleBack as the back button, and it has no menu. The title text starts fully
 * transparent.
 */
package com.ui.cn.modules.tabmine.personCard.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.ui.cn.R
import com.ui.cn.common.view.title.AbsAppTitle

class PersonCardTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsAppTitle(context, attrs, defStyleAttr) {

    init {
        // Alpha 0 hides the title while keeping its place in the layout; it stays invisible until
        // its alpha is raised.
        findViewById<TextView>(R.id.titleTxt).alpha = 0F
    }

    override fun getTitleResId(): Int {
        return R.id.titleTxt
    }

    /**
     * Null means this bar has no menu view.
     */
    override fun getMenuResId(): Int? {
        return null
    }

    override fun getBackResId(): Int {
        return R.id.titleBack
    }

    override fun getResLayout(): Int {
        return R.layout.view_person_card_title
    }
}
