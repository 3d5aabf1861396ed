/*
 * Shows text in a custom inflated layout as a centered toast, keeping at most one toast from here
 * on screen at a time. Three fields hold state between calls: the last text, when it was last
 * shown, and a weak reference to the current IToast. Each call first drops empty text and repeats
 * of the last text within two seconds. It then cancels any previous toast and builds a fresh one
 * from ToastFactory to show.
 */
package com.ui.cn.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import com.ui.cn.R
import com.ui.cn.UIApp
import com.ui.cn.utils.toast.CustomToast
import com.ui.cn.utils.toast.IToast
import com.ui.cn.utils.toast.ToastFactory
import java.lang.ref.WeakReference

object ToastUtil {

    private var lastShowTime: Long = 0

    /**
     * Weak so the cached toast can be collected; every use checks get() for null before
     * dereferencing.
     */
    private var toastWeakReference: WeakReference<IToast>? = null

    private var lastmsg: String = ""

    fun showCustomView(msg: String, duration: Long, warn: Boolean) {
        if (msg.isEmpty()) {
            return
        }
        // Skip the same message if it was shown less than two seconds ago
        if (TextUtils.equals(msg, lastmsg)) {
            // lastShowTime is set only after a toast is shown, so the two-second window counts from
            // the last one displayed. A different message is never blocked.
            if (System.currentTimeMillis() - lastShowTime < 2000) {
                return
            }
        }
        // Cancelling and clearing here makes get() return null afterwards, so the check below
        // always builds a new toast when one existed.
        if (toastWeakReference != null && toastWeakReference!!.get() != null) {
            toastWeakReference!!.get()!!.cancel()
            toastWeakReference!!.clear()
        }

        // Set before display, so the next call matches against this text even if showing it fails.
        lastmsg = msg

        val context: Context = UIApp.getInstance()
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_toast, null)
        val contentTextView = view.findViewById(R.id.tv_toast) as TextView

        contentTextView.text = msg
        // Creates a toast through the factory when none is cached or the cached one was collected.
        if (toastWeakReference == null || toastWeakReference!!.get() == null) {
            toastWeakReference = WeakReference(ToastFactory().create(context))
        }
        // A CustomToast is never reused: it is cancelled and replaced by a new instance from the
        // factory.
        if (toastWeakReference!!.get() is CustomToast) {
            toastWeakReference!!.get()!!.cancel()
            toastWeakReference!!.clear()
            toastWeakReference = WeakReference(ToastFactory().create(context))

        }
        toastWeakReference!!.get()!!.setView(view)
            .setGravity(Gravity.CENTER, 0, 0)
            .setDuration(duration)
            .show()

        // Stamped only after show() returns, so the two-second window starts at display.
        lastShowTime = System.currentTimeMillis()
    }
}
