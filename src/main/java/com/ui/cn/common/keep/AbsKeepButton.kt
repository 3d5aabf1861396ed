/*
 * Favorite toggle button that sends a keep or unkeep request for workId, then shifts a displayed
 * count by one. request passes isInsp and select to MockApi as "1"/"0" flags. sendEvent reads the
 * count from the view returned by getTvId, adds or subtracts one, writes it back with setNum and
 * posts a KeepChangedEvent on RxBus.
 */
package com.ui.cn.common.keep

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.ui.cn.common.MockApi
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.common.view.AbsToggleButton
import com.ui.cn.utils.rxbus.RxBus

/**
 * @组件描述：
 * 收藏按钮
 */
abstract class AbsKeepButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsToggleButton(context, attrs, defStyleAttr) {

    var workId = ""
    var isInsp = true


    /**
     * @param select true 收藏
     *               false 取消收藏
     */
    override fun request(
        select: Boolean,
        callback: (GlobalResultModel<Any>) -> Unit
    ) {
        MockApi.g().commitKeep(
            workId,
            if (isInsp) "1" else "0",
            if (select) "1" else "0",
            context as LifecycleOwner, callback
        )
    }

    override fun sendEvent(select: Boolean, serverReturn: Any?) {

        // Non-numeric text counts as 0, so "abc" becomes 1 on keep and -1 on unkeep. With no count
        // view, num is 0.
        var num = if (select) {
            getTvId()?.let {
                (findViewById<TextView>(it).text.toString().toIntOrNull() ?: 0) + 1
            } ?: 0

        } else {
            getTvId()?.let {
                (findViewById<TextView>(it).text.toString().toIntOrNull() ?: 0) - 1
            } ?: 0
        }

        getTvId()?.let {
            setNum(num.toString())
        }

        RxBus.getDefault().post(
            KeepChangedEvent(
                workId,
                select,
                num
            )
        )
    }
}
