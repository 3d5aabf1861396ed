/*
 * Small view that inflates the label layout into itself at construction and lets callers set the
 * text of that layout's labelTxt TextView.
 */
package com.ui.cn.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ui.cn.R

class LabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_label, this, true)
    }

    fun setLabel(str: String) {
        // Looks up the TextView on every call instead of keeping a reference.
        findViewById<TextView>(R.id.labelTxt).text = str
    }


}
