/*
 * Certification badge: a frame that inflates view_user_certif into itself at construction, after
 * which setData loads a url into its userCertifIcon image.
 */
package com.ui.cn.common.detailpage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.sunfusheng.GlideImageView
import com.ui.cn.R

class UserCertifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) : FrameLayout(context, attrs, def) {

    init {
        //inflate view
        LayoutInflater.from(context).inflate(R.layout.view_user_certif, this, true)
    }

    fun setData(url: String) {
        findViewById<GlideImageView>(R.id.userCertifIcon).load(url)
    }
}
