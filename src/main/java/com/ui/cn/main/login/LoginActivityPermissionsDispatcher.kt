/*
 * Checks or requests LoginActivity's four runtime permissions under one request code and calls
 * getPermissions only once all are granted; the activity's onRequestPermissionsResult override
 * passes results here.
 */
package com.ui.cn.main.login

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETPERMISSIONS = 4

private val PERMISSION_GETPERMISSIONS =
    arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE
    )

fun LoginActivity.getPermissionsWithPermissionCheck() {
    // If everything is already granted, no dialog is shown and getPermissions runs at once.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_GETPERMISSIONS)) {
        getPermissions()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_GETPERMISSIONS, REQUEST_GETPERMISSIONS)
    }
}

fun LoginActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_GETPERMISSIONS -> {
            // Runs getPermissions only when every result is granted; a denial, or any other
            // request code, does nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getPermissions()
            }
        }
    }
}
