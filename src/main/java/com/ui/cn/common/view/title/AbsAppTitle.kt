/*
 * Base title bar: subclasses name a layout and optional back, menu and title view IDs, and the
 * init block inflates the layout and wires those views. Back and menu clicks go through onClick,
 * and title double-taps go to onTitleDoubleClick. Each open hook forwards to the
 * TitleActionAdapter set by setOnTitleActionListener. Two attach methods turn scroll distance into
 * a progress fraction for a callback that also receives the root view.
 */
package com.ui.cn.common.view.title

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.ui.cn.common.DoubleTapListener

abstract class AbsAppTitle@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr),View.OnClickListener {

    protected var mRootView: View

    private var backView: View? = null;

    private var menuView: View? = null;

    private var titleView: TextView? = null;

    private var actionListener: TitleActionAdapter? = null;

    /**
     * Calls the abstract getters from the base constructor, before subclass fields are
     * initialized, so overrides must return values that do not depend on subclass state.
     */
    init {
        mRootView = LayoutInflater.from(context).inflate(getResLayout(), this, true)
        // A null ID leaves that view null and unwired.
        backView = getBackResId()?.let { mRootView.findViewById(it) }
        menuView = getMenuResId()?.let { mRootView.findViewById(it) }
        titleView = getTitleResId()?.let { mRootView.findViewById(it) }

        backView?.setOnClickListener(this)
        menuView?.setOnClickListener(this)
        titleView?.setOnClickListener(DoubleTapListener(500,object : DoubleTapListener.DoubleTapCallback{
            override fun onDoubleClick(v: View) {
                onTitleDoubleClick()
            }

            override fun onSingleClick() {

            }
        }))
    }

    @LayoutRes
    abstract fun getResLayout(): Int

    @IdRes
    abstract fun getBackResId(): Int?

    @IdRes
    abstract fun getMenuResId(): Int?

    abstract fun getTitleResId(): Int?

    override fun onClick(v: View?) {
        // Matches the clicked view's id against the same getters that were used to wire the views.
        when(v?.id){
            getBackResId() -> {
                onBackClick()
            }
            getMenuResId() -> {
                onMenuClick()
            }
        }
    }

    fun setTitle(title: String?){
        titleView?.text = title
    }

    /**
     * 与RecycleView 联动
     */
    fun attachToRecycleView(recyclerView: RecyclerView, callback: (Float, View)-> Unit, startPosition: Int, endPosition: Int){
        recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            var y = 0;
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll listeners get only deltas, so the offset is summed here. Example: start
                // 0, end 200 and y 50 give 0.25.
                y += dy;
                // Outside the range no call is made; equal positions would give a NaN fraction.
                if(startPosition <= y && endPosition >= y){
                    callback.invoke((y - startPosition).toFloat() / (endPosition - startPosition).toFloat(), mRootView);
                }
            }
        })
    }

    /**
     * 与AppbarLayout联动 
     */
    fun attachToAppbarLayout(appBarLayout: AppBarLayout,callback: (Float, View)-> Unit, startPosition: Int, endPosition: Int){
        appBarLayout.addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is zero or negative as the bar collapses, hence the negation.
                // Example: start 0, end 300 and offset -150 give 0.5.
                if(startPosition <= -verticalOffset && endPosition >= -verticalOffset){
                    callback.invoke((-verticalOffset - startPosition).toFloat() / (endPosition - startPosition).toFloat(), mRootView);
                }
            }

        })
    }

    fun setOnTitleActionListener(listener: TitleActionAdapter){
        actionListener = listener
    }

    //返回按钮
    open fun onBackClick(){
        actionListener?.onBackClick()
    }

    //菜单按钮
    open fun onMenuClick(){
        actionListener?.onMenuClick()
    }

    //双击标题
    open fun onTitleDoubleClick(){
        actionListener?.onTitleDoubleClick()
    }

}
