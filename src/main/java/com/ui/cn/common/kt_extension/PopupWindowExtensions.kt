/*
 * Helpers that show a PopupWindow centred over a view and control whether it can be dismissed. A
 * "cancellable" popup gets outside touch enabled, a transparent background and a content-view
 * click that dismisses it. A non-cancellable popup has the content-view listener and the
 * background cleared. Every helper dereferences contentView with !!, so the content view must be
 * set before calling them.
 */
package com.ui.cn.common.kt_extension

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.annotation.IdRes

/**
 * Summary：paopWindow扩展类
 */
/**
 * 显示popWindow
 */
fun PopupWindow.show(view: View) {
    // If the popup is already showing, the call returns before the listener and background are
    // touched.
    if (this.isShowing) {
        return
    }
    setOutsideTouchable(true)
    // A tap anywhere on the content view that is not consumed by a child dismisses the popup.
    this.contentView!!.setOnClickListener { dismiss() }
    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    showAtLocation(view, Gravity.CENTER, 0, 0)
}

fun PopupWindow.show(view: View, isCancelEnable: Boolean) {
    if (this.isShowing) {
        return
    }
    this.setOutsideTouchable(isCancelEnable)
    // Applies the same cancellable and non-cancellable setup as setCancelEnable.
    if (isCancelEnable) {
        this.contentView!!.setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    } else {
        this.contentView!!.setOnClickListener(null)
        setBackgroundDrawable(null)
    }
    showAtLocation(view, Gravity.CENTER, 0, 0)
}

fun PopupWindow.setCancelEnable(cancelEnable: Boolean) {
    setOutsideTouchable(cancelEnable)
    if (cancelEnable) {
        this.contentView!!.setOnClickListener { dismiss() }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    } else {
        this.contentView!!.setOnClickListener(null)
        setBackgroundDrawable(null)
    }
}

/**
 * Returns null when no view with this id exists in the content view.
 */
fun <T : View> PopupWindow.getView(@IdRes id: Int): T? = this.contentView!!.findViewById<T>(id)

fun PopupWindow.setOnItemClickListener(@IdRes id: Int, performClick: () -> Unit) {
    // If the id is not found, no listener is set and the call does nothing.
    val view = this.contentView!!.findViewById<View>(id)
    view?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            performClick()
        }
    })
}

fun PopupWindow.setOnContentViewClickListener(onClickListener : View.OnClickListener) {
    // Replaces the dismiss listener set by show or setCancelEnable, and a later show call
    // overwrites this listener in turn.
    this.contentView.setOnClickListener(onClickListener)
}
