/*
 * Runtime-permission wrappers for BasePhotoActivity. Each check function runs its target method at
 * once if every listed permission is already held; otherwise it requests them under its own
 * request code. onRequestPermissionsResult maps the code back and calls the target only when all
 * grants succeeded, so a denial does nothing further. The activity's own permission callback must
 * forward to it for any of this to resume.
 */
package com.ui.cn.base

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Permission request codes 1, 0 and 2 must be distinct from each other; they return through the
 * permission callback, separate from activity-result codes.
 */
private val REQUEST_GETPERMISSIONS = 1

private val PERMISSION_GETPERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

fun <T : BasePresenter<*>> BasePhotoActivity<T>.getPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETPERMISSIONS)) {
        getPermissions()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS)
    }
}

private val REQUEST_GETCAMERAPERMISSION = 0

private val PERMISSION_GETCAMERAPERMISSION = arrayOf(Manifest.permission.CAMERA)

fun <T : BasePresenter<*>> BasePhotoActivity<T>.getCameraPermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETCAMERAPERMISSION)) {
        getCameraPermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETCAMERAPERMISSION, REQUEST_GETCAMERAPERMISSION)
    }
}

private val REQUEST_GETSTORAGEPERMISSION = 2

private val PERMISSION_GETSTORAGEPERMISSION = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

fun <T : BasePresenter<*>> BasePhotoActivity<T>.getStoragePermissionWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETSTORAGEPERMISSION)) {
        getStoragePermission()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETSTORAGEPERMISSION, REQUEST_GETSTORAGEPERMISSION)
    }
}

/**
 * Unknown request codes are ignored, and verifyPermissions must report every grant as granted
 * before an action runs.
 */
fun <T : BasePresenter<*>> BasePhotoActivity<T>.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) { when (requestCode) {
    REQUEST_GETPERMISSIONS -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            getPermissions()
        }
    }
    REQUEST_GETCAMERAPERMISSION -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            getCameraPermission()
        }
    }
    REQUEST_GETSTORAGEPERMISSION -> {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            getStoragePermission()
        }
    }
    else -> {
    }
} }
