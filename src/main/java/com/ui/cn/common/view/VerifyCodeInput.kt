/*
 * Builds a row of single-digit number boxes for typing a verification code, sized and styled from
 * XML attributes with millimetre-based defaults. Construction reads the attributes, then adds one
 * AppCompatEditText per box, tagged with its position. Typing a digit moves focus forward, Delete
 * in an empty box steps back, and every change reports the joined code to the listener. Neighbour
 * lookup relies on each tag equalling its child index, which holds because the boxes are the only
 * children and are added in order.
 */
package com.ui.cn.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText

import com.blankj.utilcode.util.SizeUtils
import com.elvishew.xlog.XLog
import com.ui.cn.R

class VerifyCodeInput constructor(context: Context, val attrs: AttributeSet?) : LinearLayout(context,attrs){
    //自定义控件（EditText）高度
    private var codeViewHeight: Float
    //自定义控件（EditText）宽度
    private var codeViewWidth: Float
    //自定义控件（EditText）之间的间距
    private var codeViewSpacing: Float
    //自定义控件（EditText）个数
    private var codeViewCount: Int
    //自定义控件（EditText）显示的文字大小
    private var codeViewTextSize: Float

    /**
     * Defaults are converted from millimetres to pixels, width copies height and four boxes are
     * used; initView runs last because it uses these values as fallbacks for unset attributes.
     */
    init {
        gravity = Gravity.CENTER
        codeViewHeight = SizeUtils.applyDimension(60F, TypedValue.COMPLEX_UNIT_MM)
        codeViewWidth = codeViewHeight
        codeViewSpacing = SizeUtils.applyDimension(25F, TypedValue.COMPLEX_UNIT_MM)
        codeViewCount = 4
        codeViewTextSize = SizeUtils.applyDimension(24F, TypedValue.COMPLEX_UNIT_MM)
        initView()
    }

    private fun initView(){
        // Only attributes actually set in XML are visited through indexCount/getIndex, so unset
        // ones keep the defaults from init.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeInput)
        typedArray.run {
            val count = indexCount
            for (i in 0 until count) {
                val index = getIndex(i)
                if (index == R.styleable.VerifyCodeInput_code_view_height) {
                    codeViewHeight =
                        getDimension(index, codeViewHeight)
                } else if (index == R.styleable.VerifyCodeInput_code_view_width) {
                    codeViewWidth =
                        getDimension(index, codeViewWidth)
                } else if (index == R.styleable.VerifyCodeInput_code_view_spacing) {
                    codeViewSpacing =
                        getDimension(index, codeViewSpacing)
                } else if (index == R.styleable.VerifyCodeInput_code_view_count) {
                    codeViewCount = getInt(index, codeViewCount)
                } else if (index == R.styleable.VerifyCodeInput_code_view_text_size) {
                    codeViewTextSize =
                        getDimension(index, codeViewTextSize)
                }
            }
            recycle()
        }
        initEditText()
     }

    /**
     * Called after every text change in any box, with isFinish true once every box holds a digit.
     */
    interface OnTextChangedListener{
        fun onTextChanged(isFinish:Boolean, code: String)
    }
    private var mOnTextChangedListener: OnTextChangedListener? = null
    private var typeface: Typeface? = null

    /**
     * 初始化EditText
     */
    private fun initEditText(){
        //自定义控件（EditText）字体
        typeface = Typeface.createFromAsset(context.assets, "fonts/DIN_Alternate_Bold.ttf")
        for (position in 0 until codeViewCount) {
            addEditText(position)
        }

    }

    /**
     * The tag set here is what the text watcher and key listener read to find the next and
     * previous boxes.
     */
    private fun addEditText(position:Int){
        val codeEdit = AppCompatEditText(context)
        codeEdit.tag = position
        codeEdit.maxLines = 1
        // The one-character filter keeps each box to at most one digit, which isFinished relies
        // on.
        codeEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        codeEdit.inputType = InputType.TYPE_CLASS_NUMBER
        codeEdit.gravity = Gravity.CENTER
        codeEdit.typeface = typeface
        addView(codeEdit)

        val w = codeViewWidth.toInt()
        val h = codeViewHeight.toInt()
        // addView has already assigned LinearLayout's default layout params, so they are non-null
        // here and can later be cast to MarginLayoutParams.
        val params = codeEdit.layoutParams
        params.width = w
        params.height = h
        codeEdit.layoutParams = params

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeInput)
        codeEdit.background = typedArray.getDrawable(R.styleable.VerifyCodeInput_code_view_background)
        typedArray.getColorStateList(R.styleable.VerifyCodeInput_code_view_text_color)?.let { codeEdit.setTextColor(it) }
        typedArray.recycle()
        // codeViewTextSize is already in pixels, so the PX unit avoids scaling it again.
        codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeViewTextSize)

        // Only boxes after the first get a left margin, so 4 boxes give 3 gaps.
        if (position != 0) {
            val leftMargin = codeViewSpacing.toInt()
            val margin = codeEdit.layoutParams as ViewGroup.MarginLayoutParams
            margin.leftMargin = leftMargin
            margin.topMargin = 0
            margin.rightMargin = 0
            margin.bottomMargin = 0
            codeEdit.layoutParams = margin
        }

        codeEdit.setOnFocusChangeListener{ v, hasFocus ->
            if (v is EditText) {
                XLog.d("OnFocusChangeListener: ${v.tag}, hasFocus: $hasFocus, text: ${v.text}")
            }
        }

        codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The listener hears every change, deletions included, and focus is not moved once all
            // boxes are filled.
            override fun afterTextChanged(s: Editable?) {
                mOnTextChangedListener?.onTextChanged(isFinished(), text)
                if (isFinished()) {
                    return
                }
                // A focused box now holding one digit hands focus to the child at tag + 1; for the
                // last box that child is null and focus stays.
                focusedChild?.run {
                    if (this is EditText){
                        if (this.text.length == 1) {
                            val id = this.tag as Int
                            if (id < childCount) {
                                val childView = getChildAt(id + 1)
                                if (childView != null && childView is EditText) {
                                    childView.requestFocus()
                                }
                            }
                        }
                    }
                }
            }

        })

        codeEdit.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Only key-down of Delete in the focused box is handled; returning false lets a
                // box with a digit delete it normally.
                if (v is EditText && v.hasFocus() && keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    // In an empty box after the first, Delete clears the previous box and focuses
                    // it, consuming the event; e.g. 1,2,_ with focus on the third leaves 1,_,_
                    // with focus on the second.
                    if (v.text.isEmpty() && v.tag != null && v.tag is Int && v.tag as Int > 0) {
                        val childView = getChildAt((v.tag as Int) - 1)
                        if (childView is EditText) {
                            childView.setText("")
                            childView.requestFocus()
                        }
                        return true
                    }
                }
                return false
            }

        })
        if (position == 0) {
                codeEdit.requestFocus()
        }
    }

    /**
     * Any requested orientation becomes HORIZONTAL, keeping the boxes in one row.
     */
    override fun setOrientation(orientation: Int) {
        super.setOrientation(HORIZONTAL)
    }



    fun setOnTextChangedListener(l: OnTextChangedListener) {
        mOnTextChangedListener = l
    }

    /**
     * 是否输入完成
     *
     * @return true 完成
     */
    fun isFinished(): Boolean {
        // Each box holds at most one character, so this is true only when every box is filled;
        // e.g. 4 boxes holding 1,2,_,_ give length 2 and false.
        val code = text
        return code.length == codeViewCount
    }

    /**
     * 获取输入的验证码
     */
    val text: String
        get() {
            // Joins the EditText children's text in child order; empty boxes add nothing, so the
            // result can be shorter than the box count.
            val value = StringBuilder()
            var i = 0
            val count = childCount
            while (i <= count) {
                val child = getChildAt(i)
                if (child is EditText) {
                    value.append(child.text.toString())
                }
                i++
            }
            return value.toString()
        }

}
