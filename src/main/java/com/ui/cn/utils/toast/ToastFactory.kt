package com.ui.cn.utils.toast

import android.content.Context

class ToastFactory {

    fun ToastFactory(context: Context): IToast = CustomToast(context)
}
