/*
 * Captures a bitmap of a view found by id in an activity.
 */
package com.ui.cn.utils

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import androidx.annotation.IdRes
import com.ui.cn.common.kt_extension.getSnapShotBitmap

object UIScreenUtils {

    /**
     * 截取页面中指定 id 的 View
     */
    @JvmStatic
    fun shotView(activity: Activity, @IdRes viewId: Int): Bitmap {
        // The !! throws NullPointerException when getSnapShotBitmap yields null.
        return activity.findViewById<View>(viewId).getSnapShotBitmap()!!
    }
}
