/*
 * Extends the base activity so that, once the base setup in onCreate has finished, the window is
 * made full screen and content draws into the notch area.
 */
package com.ui.cn.base

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import notchtools.geek.com.notchtools.NotchTools

/**
 * 实现全屏刘海屏的适配方案
 */
abstract class AbsNotchFitActivity<T : BasePresenter<*>> : BaseActivity<T>() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitNotch()

    }


    private fun fitNotch() {
        //适配android 9.0刘海屏需要的代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android 9 and above, the window attributes are read, set to short-edges cutout
            // mode and assigned back so the window picks up the change.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        //通过开源库设置全屏并使用状态栏
        NotchTools.getFullScreenTools().fullScreenUseStatus(this) {
        }
    }
}
