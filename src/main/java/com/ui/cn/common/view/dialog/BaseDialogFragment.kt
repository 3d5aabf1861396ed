/*
 * Base for dialogs whose layout, view binding and tag come from subclasses, configured through
 * chainable setters before showing. show(context) adds the fragment synchronously and sets isShow,
 * which dismiss checks. The stored settings are written into the dialog window in onStart, so they
 * apply each time the dialog starts, after subclasses have bound views in convertView.
 */
package com.ui.cn.common.view.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.FloatRange
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ScreenUtils
import com.elvishew.xlog.XLog
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.ui.cn.R

import java.lang.ref.WeakReference

abstract class BaseDialogFragment: DialogFragment() {
    /**
     * Zero width or height and a margin of -1 mean unset, leaving the window's own values.
     */
    private var mWidth: Int =0
    private var mHeight:Int = 0
    private var mDimAmount = 0.5F
    private var mShowBottomEnable = false
    private var mMargin = -1
    private var mAnimStyle:Int = 0
    private var mOutCancel = true
     var isShow:Boolean = false
    private var mContext:WeakReference<Context>? = null

    /**
     * 设置布局文件Id
     */
    abstract fun getLayoutId():Int

    /**
     * 转换控件
     */
    abstract fun convertView(viewHolder: ViewHolder,baseDialog:BaseDialogFragment)

    /**
     * Fragment tag
     */
    abstract fun getNameTag():String

    /**
     * 设置背景灰度
     * @param dimAmount float 取值 0~1
     */
    fun setDimAmount(@FloatRange(from = 0.0,to = 1.0) dimAmount:Float):BaseDialogFragment{
        this.mDimAmount = dimAmount
        return this
    }

    /**
     * 设置显示在底部
     * @param showBottom
     */
    fun setShowBottom(showBottom: Boolean):BaseDialogFragment{
        this.mShowBottomEnable = showBottom
        return this
    }

    /**
     * 设置自定义大小
     * @param width
     * @param height
     */
    fun setSize(width:Int,height: Int):BaseDialogFragment{
        this.mWidth = width
        this.mHeight = height
        return this
    }

    /**
     * 设置边距
     * @param margin
     */
    fun setMargin(margin: Int):BaseDialogFragment{
        this.mMargin = margin
        return this
    }
    /**
     * 设置动画
     * @param animStyle
     */
    fun setAnimStyle(@StyleRes animStyle: Int):BaseDialogFragment{
        this.mAnimStyle = animStyle
        return this
    }

    /**
     * 设置点击外部消失
     * @param outCancel
     */
    fun setOutCancel(outCancel:Boolean): BaseDialogFragment{
        this.mOutCancel = outCancel
        return this
    }

    /**
     * Only an AppCompatActivity context can show the dialog; any other context is logged and false
     * is returned.
     */
    fun show(context:Context):Boolean{
        mContext = WeakReference(context)
        var isAdd = false
        if (context is AppCompatActivity){
            isAdd = show(context.supportFragmentManager)
        }else{
            XLog.e("is not activity context")
        }
        return isAdd
    }

    private fun show(manager: FragmentManager): Boolean{
        var isAdd = false
        // An empty tag falls back to a fixed name so the fragment is always added with one.
        var tag = getNameTag()
        if (TextUtils.isEmpty(tag)){
            XLog.e("getShowTag() return empty")
            tag = "BaseDialogFragment"
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // and executePendingTransactions adds the fragment before returning; any failure is logged
        // and returns false with isShow unchanged.
        try {
            val ft = manager.beginTransaction()
            ft.add(this,tag)
            ft.commitAllowingStateLoss()
            manager.executePendingTransactions()
            isShow = true
            isAdd = true
        }catch (e: Exception){
            XLog.e("BaseDialogFragment","BaseDialogFragment show failure",e)
        }
        return isAdd
    }

    /**
     * isShow is cleared before calling super so a repeated call does nothing; exceptions from
     * super.dismiss are printed instead of thrown.
     */
    override fun dismiss() {
        try {
            if (isShow){
                isShow = false
                super.dismiss()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * fragment第一次创建调用
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Common_DialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(),container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses receive the inflated view wrapped by ViewHolder.create, together with this
        // dialog.
        convertView(ViewHolder.create(view), this)
    }

    /**
     * dialogFragment每次重新显示调用
     */
    override fun onStart() {
        super.onStart()
        initParams()
    }

    private fun initParams(){
        val window = dialog?.window
        window?.run {
            val params = attributes
            params.dimAmount = mDimAmount
            if (mShowBottomEnable) params.gravity = Gravity.BOTTOM
            if (mWidth != 0) params.width = mWidth
            if (mHeight != 0) params.height = mHeight
            if (mAnimStyle != 0) setWindowAnimations(mAnimStyle)
            // The margin rule runs after setSize and overrides mWidth; e.g. a 1080 px screen with
            // margin 16 dp at density 3 gives 1080 - 48*2 = 984 px.
            if (mMargin != -1) params.width = ScreenUtils.getScreenWidth() - DensityUtil.dp2px(mMargin.toFloat())*2
            // Reassigning attributes pushes the edited params back to the window.
            attributes = params
        }

        // Cancellation, including by touching outside, is reapplied from setOutCancel on each
        // start.
        isCancelable = mOutCancel
    }
}
