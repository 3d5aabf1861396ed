/*
 * Chooses the URI kind for sharing a file by API level: a content URI from FileProvider on Android
 * N and above, and a file URI below that.
 */
package com.ui.cn.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * Android 7.0 及以上用 FileProvider 的 content uri，以下用 file uri
 */
object FileProvider7 {

    @JvmStatic
    fun getUriForFile(context: Context, file: File?): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above, a null file throws here. The authority must match a provider
            // declared in the manifest, and FileProvider rejects files outside its configured
            // paths.
            FileProvider.getUriForFile(context, "com.ui.cn.fileprovider", file!!)
        } else {
            Uri.fromFile(file)
        }
    }
}
