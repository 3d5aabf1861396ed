/*
 * Builds the toast used behind the IToast interface.
 */
package com.ui.cn.utils.toast

import android.content.Context

class ToastFactory {

    /**
     * Each call returns a new CustomToast.
     */
    fun create(context: Context): IToast = CustomToast(context)
}
