/*
 * Makes sure share data holds both a picture location and the picture's bytes before a share
 * target sends it. processImage fills in whichever of url and imageByte is missing. Bytes are
 * written to a JPEG temp file, while a url is read into compressed bytes, downloading it first
 * unless isFileUrl calls it local. shareData is changed in place and the outcome goes to the
 * callback.
 */
package com.ui.cn.common.share.strategy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.URLUtil
import com.blankj.utilcode.util.ImageUtils
import com.elvishew.xlog.XLog
import com.ui.cn.Constants
import com.ui.cn.UIApp
import com.ui.cn.common.share.ShareData
import com.ui.cn.utils.ImageUtil
import com.ui.cn.utils.showToast
import java.io.File

class ShareUtil {

    companion object {
        private val TAG = "ShareUtil"
        /**
         * Every temp image uses this one file name, so each new one overwrites the last.
         */
        private val tempName = "shareTempImg"

        /**
         * If url is empty and imageByte is null, no branch matches and callback is not called.
         */
        fun processImage(shareData: ShareData, callback: (over: Boolean) -> Unit) {
            when {
                shareData.url.isNotEmpty() && shareData.imageByte != null -> {
                    XLog.d(TAG, "Nothing to do.")
                    callback.invoke(true)
                }
                shareData.url.isEmpty() && shareData.imageByte != null -> {
                    generateUrl(shareData)
                    callback.invoke(true)
                }
                shareData.url.isNotEmpty() && shareData.imageByte == null -> {
                    generateImageByte(shareData) {
                        callback.invoke(it)
                    }
                }
            }
        }

        // Downloads a remote image to a local temp file (a local one is read as it is), then fills
        // in the compressed image bytes
        private fun generateImageByte(shareData: ShareData, callback: (over: Boolean) -> Unit) {
            if (!isFileUrl(shareData.url)) {
                shareData.url = ImageUtil.saveImageToLocal(
                        UIApp.getInstance(),
                        shareData.url,
                        tempName,
                        Constants.TEMP_IMAGE_DIR) {
                    if (it) {
                        var bitmap = ImageUtils.getBitmap(shareData.url)
                        // compressByQuality caps the JPEG at 30 * 1000 = 30000 bytes, and the
                        // result is decoded again into a bitmap.
                        bitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(bitmap, 30 * 1000L))
                        shareData.imageByte = ImageUtil.bmpToByteArray(bitmap, false, Bitmap.CompressFormat.JPEG)
                        callback(it)
                    } else {
                        // On a failed download only a toast is shown; callback is not invoked.
                        showToast("图片下载失败")
                    }
                }
            } else {
                // A local picture needs no download: its bytes are read from the file.
                var bitmap = ImageUtils.getBitmap(Uri.parse(shareData.url).path ?: shareData.url)
                bitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(bitmap, 30 * 1000L))
                shareData.imageByte = ImageUtil.bmpToByteArray(bitmap, false, Bitmap.CompressFormat.JPEG)
                callback(true)
            }
        }

        private fun generateUrl(shareData: ShareData) {
            // The file goes in TEMP_IMAGE_DIR under the shared temp name, and url then holds its
            // absolute path, which isFileUrl treats as local because the file exists.
            val destFile = File(Constants.TEMP_IMAGE_DIR, tempName)
            val bitmap = BitmapFactory.decodeByteArray(shareData.imageByte, 0, shareData.imageByte?.size ?: 0)
            ImageUtils.save(bitmap, destFile, Bitmap.CompressFormat.JPEG)

            shareData.url = destFile.absolutePath
        }

        fun isFileUrl(url: String): Boolean {
            val file = File(url)
            if (file.exists()) return true

            val uri = Uri.parse(url)
            if (uri.scheme != null) {
                val fileScheme = "file"
                val contentScheme = "content"
                return if (uri.scheme == contentScheme || uri.scheme == fileScheme) {
                    true
                } else {
                    URLUtil.isFileUrl(url)
                }
            }

            return URLUtil.isFileUrl(url)
        }
    }
}
