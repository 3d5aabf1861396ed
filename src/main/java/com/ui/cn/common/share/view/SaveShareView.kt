/*
 * Offers a save option that downloads the shared image to the device and reports the outcome in a
 * toast. Its own layout holds a ViewSwitcher that this view gives push-up animations.
 */
package com.ui.cn.common.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ViewSwitcher
import com.ui.cn.R
import com.ui.cn.utils.ImageUtil
import com.ui.cn.utils.showToast

class SaveShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    AbsShareView(context, attrs, defStyleAttr) {
    /**
     * Both animations go on the saveSwitcher from getLayoutRes. findViewById here needs that view
     * to exist once the base constructor finishes.
     */
    init {
        val inAnim = AnimationUtils.loadAnimation(context, R.anim.push_up_in)
        val outAnim = AnimationUtils.loadAnimation(context, R.anim.push_up_out)
        findViewById<ViewSwitcher>(R.id.saveSwitcher).inAnimation = inAnim
        findViewById<ViewSwitcher>(R.id.saveSwitcher).outAnimation = outAnim
    }
    override fun getShareName(): String
        = "保存"
    override fun getShareIconRes(): Int
        = R.drawable.share_icon_download

    override fun doShare() {
        // A missing url or workId becomes an empty string rather than skipping the save. The
        // callback's Boolean picks the success or failure toast.
        ImageUtil.saveImageToLocal(context, shareData?.url ?: "", shareData?.workId ?: "") {
            if (it) {
                "保存成功".showToast()
            } else {
                "保存失败".showToast()
            }
        }

    }

    override fun getLayoutRes(): Int = R.layout.view_share_save_view
}
