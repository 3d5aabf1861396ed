/*
 * Helpers for phone number input fields. setPhoneBlank formats typing into 3-4-4 groups with a
 * text watcher that appends spaces and a key listener that removes them on delete. The phone
 * checks strip spaces before testing, so they accept the formatted text that setPhoneBlank
 * produces.
 */
package com.ui.cn.common.kt_extension

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText

// 手机号输入时按 3-4-4 自动插入空格，删除时连同空格一起删除
fun EditText.setPhoneBlank() {
    // 13 is the 11 digits plus the two inserted spaces.
    filters = arrayOf(InputFilter.LengthFilter(13))
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable) {
            // Typing "138" makes length 3, which becomes "138 ". Typing "1381234" makes length 8,
            // which becomes "1381234 ". The setText call fires this watcher again at length 4 or
            // 9, so it does not loop.
            if (s.length == 3 || s.length == 8) {
                setText("$text ")
                setSelection(this@setPhoneBlank.length())
            }
        }
    })

    setOnKeyListener { v, keyCode, event ->
        if (v.hasFocus() && keyCode == KeyEvent.KEYCODE_DEL) {
            // When the text ends in a space, one delete removes both that space and the digit
            // before it. For example "138 " becomes "13". Returning true consumes the key.
            if (event.action == KeyEvent.ACTION_DOWN && text.length >= 2 && text.last() == ' ') {
                setText(text.subSequence(0, text.length - 2).toString())
                setSelection(length())
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}

//判断字符是否为空
fun EditText.isEmpty(): Boolean {
    val text: CharSequence? = this.getText()
    return text == null || text.length == 0
}

/**
 * Passes when the text, with spaces removed, has 11 characters and starts with "1".
 */
fun EditText.isPhoneNo(): Boolean {
    val text = this.text.toString()
    var isPhone = false
    if (!text.isEmpty()) {
        val phoneStr = text.replace(" ", "")
        if (phoneStr.startsWith("1") && phoneStr.length == 11) {
            isPhone = true
        }
    }
    return isPhone
}

/**
 * Same test as isPhoneNo, negated.
 */
fun EditText.isNotPhoneNo(): Boolean {
    val text = this.text.toString()
    var isPhone = false
    if (!text.isEmpty()) {
        val phoneStr = text.replace(" ", "")
        if (phoneStr.startsWith("1") && phoneStr.length == 11) {
            isPhone = true
        }
    }
    return !isPhone
}
