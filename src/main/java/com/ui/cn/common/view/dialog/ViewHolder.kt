/*
 * Wraps one inflated root view and looks up its children by id, caching each found child in a
 * SparseArray so later setters skip findViewById. Every setter goes through getView, so only the
 * first call for an id searches the view tree.
 */
package com.ui.cn.common.view.dialog

import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.annotation.IdRes

class ViewHolder(
    private val mConvertView: View
) {
    /**
     * 使用sparse集合缓存子view
     */
    private val views = SparseArray<View>()

    companion object {
        fun create(view: View): ViewHolder {
            return ViewHolder(view)
        }
    }

    //泛型方法
    fun <T : View> getView(@IdRes viewId: Int): T {
        // A cache hit returns the stored view; a miss searches mConvertView once and stores the
        // result under the same id.
        val view = when {
            views[viewId] != null -> views[viewId]
            else -> {
                mConvertView.findViewById<View>(viewId).apply {
                    views.put(viewId, this)
                }
            }
        }
        return view as T //最后转换为对应类型并返回
    }

    fun setText(viewId: Int, text: String) {
        getView<TextView>(viewId).text = text
    }

    fun setTextColor(viewId: Int, colorId: Int) {
        getView<TextView>(viewId).setTextColor(colorId)
    }

    fun setBackgroundResource(viewId: Int, resId: Int) {
        getView<View>(viewId).setBackgroundResource(resId)
    }

    fun setBackgroundColor(viewId: Int, colorId: Int) {
        getView<View>(viewId).setBackgroundColor(colorId)
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener) {
        getView<View>(viewId).setOnClickListener(listener)
    }
}
