/*
 * Like toggle for one work: request sends the new like state for workId to the mock API, and
 * sendEvent adjusts the count shown in the text view, broadcasts a LikeChangedEvent over RxBus and
 * writes the count back.
 */
package com.ui.cn.common.like

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.ui.cn.common.MockApi
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.view.AbsToggleButton
import com.ui.cn.utils.rxbus.RxBus

abstract class AbsLikeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsToggleButton(context, attrs, defStyleAttr) {

    var workId = ""
    var isInsp = true

    /**
     * isInsp and select are sent as the strings "1" or "0"; context must be a LifecycleOwner or
     * the cast throws.
     */
    override fun request(select: Boolean, callback: (GlobalResultModel<Any>) -> Unit) {
        MockApi.g().commitLike(
            workId,
            if (isInsp) "1" else "0",
            if (select) "1" else "0",
            context as LifecycleOwner,
            callback
        )
    }

    override fun sendEvent(select: Boolean, serverReturn: Any?) {
        // The count is taken from the label's text, with non-numeric text read as 0, so "12"
        // becomes 13 on like and 11 on unlike; without a text view id the count is 0.
        var number = if (select) {
            getTvId()?.run {
                (findViewById<TextView>(this).text.toString().toIntOrNull() ?: 0) + 1
            }
        } else {
            getTvId()?.run {
                (findViewById<TextView>(this).text.toString().toIntOrNull() ?: 0) - 1
            }
        } ?: 0

        RxBus.getDefault().post(LikeChangedEvent(workId, select, number))
        getTvId()?.run { setNum(number.toString()) }
    }
}
