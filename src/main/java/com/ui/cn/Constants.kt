/*
 * Image folder paths under a ui.cn folder on external storage, computed once when the object is
 * first used.
 */
package com.ui.cn

import android.os.Environment

object Constants {

    private val APP_DIR = Environment.getExternalStorageDirectory().absolutePath + "/ui.cn"

    /**
     * 分享图片的临时目录
     */
    val TEMP_IMAGE_DIR = "$APP_DIR/temp"

    /**
     * 保存图片的照片目录
     */
    val PICTURE_SAVE_DIR = "$APP_DIR/picture"
}
