/*
 * A bar of three tabs inflated from a layout. Clicking a tab widens it and shows its pressed icon
 * and label, while the previously selected tab shrinks, shows its default icon and hides its
 * label. setViewPager links an optional ViewPager in both directions: a tab click moves the pager,
 * and a page change clicks the matching tab. selectedIndex is the state both paths share. A click
 * on the tab that is already selected does nothing, which stops the two directions from feeding
 * back into each other.
 */
package com.ui.cn.modules.tabmine.personCard.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R

class PersonCardTab : RelativeLayout {

    /**
     * Stays null until setViewPager is called; tab clicks still restyle the tabs without a pager.
     */
    private var viewPager: ViewPager? = null

    /**
     * Starts at 0, so the first switch restyles tab 0 as the tab being left.
     */
    private var selectedIndex = 0

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.tab_person_card_works, this, true)

        // These three view lists and the two drawable lists are parallel: index i in each refers
        // to the same tab, in the order work, experience, inspiration.
        val subViews = listOf(
            findViewById(R.id.personIconWorkRL),
            findViewById<RelativeLayout>(R.id.personIconExperienceRL),
            findViewById(R.id.personIconInspirationRL)
        )

        val imageViews = listOf(
            findViewById<ImageView>(R.id.personIconWorkIV), findViewById(R.id.personIconExperienceIV),
            findViewById(R.id.personIconInspirationIV)
        )
        val textViews = listOf(
            findViewById<TextView>(R.id.personIconWorkTV), findViewById(R.id.personIconExperienceTV),
            findViewById(R.id.personIconInspirationTV)
        )

        val drawablePre = listOf(
            R.drawable.personal_icon_works_pre,
            R.drawable.personal_icon_experience_pre,
            R.drawable.personal_icon_inspiration_pre
        )

        val drawableDef = listOf(
            R.drawable.personal_icon_works_def,
            R.drawable.personal_icon_experience_def,
            R.drawable.personal_icon_inspiration_def
        )

        // Each tab's tag holds its index
        subViews.forEach { view: View ->
            view.setOnClickListener {
                // Each tag must parse as an Int from 0 to 2 that matches the view's list position,
                // or toInt throws or the list lookups go out of range.
                val newIndex = view.tag.toString().toInt()
                if (newIndex != selectedIndex) {
                    subViews[selectedIndex].setBackgroundResource(R.drawable.bg_tab_works_person_card_unselect)
                    subViews[newIndex].setBackgroundResource(R.drawable.bg_tab_works_person_card_selected)

                    // Reassigning layoutParams, rather than only mutating them, makes the view
                    // request a new layout so the width change shows.
                    subViews[selectedIndex].layoutParams = subViews[selectedIndex].layoutParams.apply {
                        // The width is given in millimetres and converted to pixels: 36 mm when
                        // collapsed, against 85 mm for the selected tab below.
                        width = SizeUtils.applyDimension(36f, TypedValue.COMPLEX_UNIT_MM).toInt()
                    }
                    subViews[newIndex].layoutParams = subViews[newIndex].layoutParams.apply {
                        width = SizeUtils.applyDimension(85f, TypedValue.COMPLEX_UNIT_MM).toInt()
                    }

                    imageViews[selectedIndex].setImageResource(drawableDef[selectedIndex])
                    imageViews[newIndex].setImageResource(drawablePre[newIndex])

                    textViews[selectedIndex].visibility = View.GONE
                    textViews[newIndex].visibility = View.VISIBLE

                    // This must be updated before the pager moves. Setting currentItem can fire
                    // onPageSelected, which clicks this same tab again, and the now-equal index
                    // turns that nested click into a no-op.
                    selectedIndex = newIndex
                    viewPager?.currentItem = selectedIndex
                }
            }
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        this.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Positions outside 0 to 2 match no branch and leave the tabs unchanged.
                when (position) {
                    0 -> {
                        // callOnClick runs the listener set in initView, so swipes and tab taps
                        // share one restyling path.
                        findViewById<RelativeLayout>(R.id.personIconWorkRL).callOnClick()
                    }
                    1 -> {
                        findViewById<RelativeLayout>(R.id.personIconExperienceRL).callOnClick()
                    }
                    2 -> {
                        findViewById<RelativeLayout>(R.id.personIconInspirationRL).callOnClick()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }
}
