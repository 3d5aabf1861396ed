/*
 * Routes the save action through a storage-permission check. If both permissions are held,
 * saveImageToLocal runs at once; otherwise they are requested under code 3. When the result
 * arrives, that code triggers saveImageToLocal only if every grant verifies, and any other code is
 * ignored.
 */
package com.ui.cn.modules.tabinsp.inspdetail.detail

import android.Manifest

import permissions.dispatcher.PermissionUtils

private const val REQUEST_SAVEIMAGETOLOCAL = 3

private val PERMISSION_SAVEIMAGETOLOCAL = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
)

fun InspDetailFragment.saveImageToLocalWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *PERMISSION_SAVEIMAGETOLOCAL)) {
        saveImageToLocal()
    } else {
        requestPermissions( PERMISSION_SAVEIMAGETOLOCAL, REQUEST_SAVEIMAGETOLOCAL)
    }
}

fun InspDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SAVEIMAGETOLOCAL -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                saveImageToLocal()
            }
        }
    }
}
