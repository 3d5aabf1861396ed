package com.ui.cn.modules.tabmine.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.ui.cn.base.BaseActivity
import com.ui.cn.base.BasePresenter

/**
 * This is the base for screens whose input is filtered and counted.
 */
abstract class AbsEditActivity<T : BasePresenter<*>>: BaseActivity<T>(), TextWatcher{

    abstract fun getEditText(): EditText
    abstract fun getIndicatorView(): TextView

    abstract fun getFilterRegex(): String

    abstract fun getMaxInputCount(): Int

    override fun initView(savedInstanceState: Bundle?) {
        // 注册文本变化监听器
        getEditText().addTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable?) {
        // The listener is detached while s is rewritten, because clear and append would otherwise
        // call afterTextChanged again. Text with nothing to filter is left as it is, with its
        // cursor and the input method's composing text.
        getEditText().removeTextChangedListener(this)
        // 过滤非法字符
        val str = s?.toString()?.replace(Regex(getFilterRegex()), "")
        if (str != s?.toString()) {
            s?.clear()
            s?.append(str)
        }
        getEditText().addTextChangedListener(this)
        // The counter shows the filtered length. getMaxInputCount is only displayed and is not
        // enforced here.
        updateTextIndicator(str)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    protected fun updateTextIndicator(text: String?) {
        // 更新输入框下方字数统计
        getIndicatorView().setText("${text?.length?: 0} / ${getMaxInputCount()}")
    }
}
