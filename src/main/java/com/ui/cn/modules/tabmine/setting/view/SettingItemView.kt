/*
 * A settings row that inflates its own layout, reads a style and a label from XML attributes, and
 * shows one right-side widget picked by the style: 0 switch, 1 arrow, 2 hint text, 3 text with
 * arrow, 4 circular image. The choice is fixed at construction, and callers then fill the shown
 * widget through the setters.
 */
package com.ui.cn.modules.tabmine.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.sunfusheng.GlideImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sunfusheng.transformation.CircleTransformation
import com.ui.cn.R
import com.ui.cn.common.view.SettingSwitchButton
import kotlinx.android.synthetic.main.view_setting_item.view.*

class SettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Default 1 (arrow) is kept when no attribute is given; a value outside 0–4 leaves every
    // right-side widget as the layout set it.
    private var style = 1
    private var name: String = ""

    init {
        // Attaches the layout to this view, so it has to come before any access to the child views
        // below.
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true)
        parseAttr(attrs)

        // Views are only made visible here and never hidden, so each unchosen widget keeps its
        // layout visibility.
        when (style) {
            0 -> {
                if (switchButton.visibility != View.VISIBLE) {
                    switchButton.visibility = View.VISIBLE
                }
            }
            1 -> {
                if (arrowRight.visibility != View.VISIBLE) {
                    arrowRight.visibility = View.VISIBLE
                }
            }
            2 -> {
                if (hintText.visibility != View.VISIBLE) {
                    hintText.visibility = View.VISIBLE
                }
            }
            3 -> {
                if (rightTextArrow.visibility != View.VISIBLE) {
                    rightTextArrow.visibility = View.VISIBLE
                }
            }
            4 -> {
                if (rightCircleImageArrow.visibility != View.VISIBLE) {
                    rightCircleImageArrow.visibility = View.VISIBLE
                }
            }
        }

        settingName.text = name
    }

    // 解析属性 (index 1: style type, index 0: name)
    private fun parseAttr(attrs: AttributeSet?) {
        // A view built in code passes null attrs, giving a null array, so style stays 1 and name
        // stays empty.
        val array = attrs?.run {
            context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)
        }

        style = array?.getInt(R.styleable.SettingItemView_settingStyle, 1) ?: 1
        name = array?.getString(R.styleable.SettingItemView_settingName) ?: ""

        // Comes after both reads, because the TypedArray must not be used once released.
        array?.recycle()
    }

    // 设置开关
    fun setSwitchButton(isChecked: Boolean, listener: SettingSwitchButton.OnManualCheckedChangeListener) {
        switchButton.setChecked(isChecked)
        switchButton.setOnManualCheckedChangeListener(listener)
    }

    // 开关
    fun getSwitchButton(): SettingSwitchButton? {
        return switchButton
    }

    fun setHintText(hintStr: String) {
        hintText.text = hintStr
    }

    fun setRightArrowText(arrowText: String) {
        rightText.text = arrowText
    }

    // 设置图片
    fun setCircleImage(url: String, padding: Int) {
        rightCircleImage.load(url, R.color.img_normal_default, null, CenterCrop(), CircleTransformation(padding))
    }
}
