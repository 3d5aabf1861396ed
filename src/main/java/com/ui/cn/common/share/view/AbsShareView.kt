/*
 * Base tile for a share panel: inflates a layout into itself, fills the icon and label from
 * subclass hooks, and on click runs doShare before the outside listener. setData must come before
 * a click, because doShare reads the stored ShareData.
 */
package com.ui.cn.common.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.ui.cn.R
import com.ui.cn.common.share.ShareData

abstract class AbsShareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var clickListener: OnClickListener? = null
    fun setClickListener(listener: OnClickListener?) { clickListener = listener }
    protected var shareData: ShareData? = null

    @LayoutRes
    open fun getLayoutRes() = R.layout.view_share_view

    @DrawableRes
    abstract fun getShareIconRes(): Int

    abstract fun getShareName(): String

    abstract fun doShare()

    open fun setData(share: ShareData) {
        this.shareData = share
    }

    /**
     * Runs during base construction, so overriding hooks must not read subclass fields. The layout
     * needs a shareName TextView, while shareIcon may be missing.
     */
    init {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true)

        findViewById<ImageView>(R.id.shareIcon)?.setImageResource(getShareIconRes())
        findViewById<TextView>(R.id.shareName).text = getShareName()

        setOnClickListener {
            doShare()
            clickListener?.onClick(this)
        }

    }


}
