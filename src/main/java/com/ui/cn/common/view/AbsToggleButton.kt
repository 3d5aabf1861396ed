/*
 * Base view that flips a selected state on click and confirms it through a request supplied by a
 * subclass. When the network is connected, a click flips isSelect at once through setSelect or
 * setUnSelect with isClick true, then onSelect calls request. In the first byResult branch
 * sendEvent gets the returned value; in the second the state is flipped back and a toast is shown.
 * Subclasses supply the layout, which is inflated into this view at construction, and an optional
 * text id used by setNum.
 */
package com.ui.cn.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

import com.blankj.utilcode.util.NetworkUtils
import com.ui.cn.R
import com.ui.cn.common.entity.GlobalResultModel
import com.ui.cn.utils.FormatUtil
import com.ui.cn.utils.ToastUtil
import com.ui.cn.utils.showToast

import javax.annotation.OverridingMethodsMustInvokeSuper

abstract class AbsToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {


    /**
     * The current state, which setSelect and setUnSelect keep in step, so overrides must call
     * super.
     */
    private var isSelect = false

    init {
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true)
        setOnClickListener(this)
    }

    @LayoutRes
    abstract fun getLayoutRes(): Int

    @IdRes
    abstract fun getTvId(): Int?

    abstract fun request(select: Boolean, callback: (result: GlobalResultModel<Any>) -> Unit)

    abstract fun sendEvent(select: Boolean, serverReturn: Any?)

    fun getSelect(): Boolean = isSelect

    override fun onClick(v: View?) {

        val isNetWorkOn = NetworkUtils.isConnected()
        // With no connection the click only shows a toast, and the state stays unchanged.
        if (!isNetWorkOn) {
            showToast(R.string.request_fail)
            return
        }
        isSelect = !isSelect
        if (isSelect) {
            setSelect(true)
        } else {
            setUnSelect(true)
        }
        onSelect(isSelect)

    }

    @OverridingMethodsMustInvokeSuper
    open fun setUnSelect(isClick: Boolean) {
        isSelect = false

    }

    @OverridingMethodsMustInvokeSuper
    open fun setSelect(isClick: Boolean) {
        isSelect = true
    }

    fun setNum(num: String) {
        // Does nothing when getTvId returns null.
        getTvId()?.run { findViewById<TextView>(this).text = FormatUtil.formatNum(num) }
    }

    open fun onSelect(select: Boolean) {

        request(select) { result ->

            fun undoSelect(isClick: Boolean) {
                // Restores the state from before the click: a select of true is undone with
                // setUnSelect, and false with setSelect.
                if (select) {
                    setUnSelect(isClick)
                } else {
                    setSelect(isClick)
                }
            }
            result.byResult(
                {
                    sendEvent(select, it)
                },
                {
                    // Passes isClick false, unlike the click path, so overrides can tell a revert
                    // from a tap.
                    undoSelect(false)
                    ToastUtil.showCustomView(it, 2000L, true)
                }

            )
        }
    }
}
