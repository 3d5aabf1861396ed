/*
 * Holds static image helpers: saving a network image to a folder, compressing a Bitmap to bytes,
 * and Base64-encoding a file. Saving runs in three stages: Glide loads the URL into a Bitmap,
 * HandlerUtil runs the file write as a background task, and the result goes back to the UI thread
 * for the callback. The other two helpers run synchronously and keep no state.
 */
package com.ui.cn.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64

import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.elvishew.xlog.XLog
import com.ui.cn.Constants

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ImageUtil {

    companion object {

        /**
         * 保存图片
         *
         * @param context
         * @param url 网络图片地址
         * @param name 图片名称
         * @param targetDir 保存的路径 默认保存到照片目录
         * @param callback
         */
        fun saveImageToLocal(
            context: Context,
            url: String,
            name: String,
            targetDir: String = Constants.PICTURE_SAVE_DIR,
            callback: ((Boolean) -> Unit)? = null
        ): String {
            //保存的文件名
            val suffix = url.substringAfterLast('/').substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
            // The extension comes from the last path segment. With name "a", a URL ending in
            // "/pic.png" gives "a.png", while one ending in "/pic" has no dot and gives "a.jpg".
            val fileName = name + (if (suffix.isEmpty()) ".jpg" else suffix)
            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Only the disk write runs as a background task, and only the callback is
                        // posted back to the UI thread.
                        HandlerUtil.postAsyncTask {
                            val b = saveImage(resource, fileName)
                            if (b != null) {
                                HandlerUtil.runOnUiThread {
                                    callback?.invoke(b)
                                }
                            }
                        }
                    }

                    /**
                     * 保存图片,这步比较耗时  放到后台
                     * @param image
                     * @param name
                     * @return
                     */
                    fun saveImage(image: Bitmap, name: String): Boolean? {
                        var saved: Boolean
                        var fos: OutputStream?
                        val file = File(targetDir)
                        try {
                            // A missing folder is created; if mkdirs fails, nothing is written and
                            // false is returned.
                            saved = if (!file.exists()) (file.mkdirs()) else true
                            if (saved) {
                                val imageFile = File(file, name)
                                val path = imageFile.absolutePath
                                try {
                                    fos = FileOutputStream(imageFile)
                                    // The bitmap is always written as JPEG at full quality,
                                    // whatever extension the file name carries.
                                    image.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        100,
                                        fos
                                    )
                                    fos.close()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    saved = false
                                }
                                // The media scanner broadcast runs whenever the folder exists,
                                // including after a failed write.
                                galleryAddPic(path)
                            }
                        } catch (e: Exception) {
                            saved = false
                            e.printStackTrace()
                        }
                        return saved

                    }

                    private fun galleryAddPic(imagePath: String) {
                        val i = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val f = File(imagePath)
                        val contentUri = Uri.fromFile(f)
                        i.data = contentUri
                        context.sendBroadcast(i)
                    }
                })
            // The path is returned at once, before Glide has loaded and written the image, so the
            // file may not exist yet. Callers learn the outcome only through the callback, which
            // gets false if the write failed.
            return File(targetDir, fileName).absolutePath
        }

        //format 要转换成的格式
        //isRecycle 是否回收
        fun bmpToByteArray(
            bitmap: Bitmap,
            isRecycle: Boolean,
            format: Bitmap.CompressFormat
        ): ByteArray {
            val output: ByteArrayOutputStream = ByteArrayOutputStream()
            // Quality is fixed at 70, and for PNG the value is ignored because that format is
            // lossless. The logged number is the compressed size in bytes.
            bitmap.compress(format, 70, output)
            val result: ByteArray = output.toByteArray()
            XLog.i("UTIL_IMAGE", "70==" + result.size)
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recycling happens only after toByteArray has copied the data. With isRecycle set
                // to true, the caller must not use the bitmap afterwards.
                if (isRecycle) {
                    bitmap.recycle()
                }
            }
            return result
        }

        fun imageToBase64(path: File): String {
            // A missing file yields an empty string, and so does any read error below.
            if (!FileUtils.isFileExists(path)) {
                return ""
            }
            var `is`: InputStream? = null
            var data: ByteArray
            var result = ""
            try {
                // The buffer is sized by available() and filled with a single read call.
                // Base64.DEFAULT puts line breaks into the encoded output.
                `is` = FileInputStream(path)
                //创建一个字符流大小的数组。
                data = ByteArray(`is`.available())
                //写入数组
                `is`.read(data)
                //用默认的编码格式进行编码
                result = Base64.encodeToString(data, Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The stream is closed in finally, so it is released on both success and failure.
                if (null != `is`) {
                    try {
                        `is`.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return result
        }
    }
}
