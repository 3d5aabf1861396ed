/*
 * Hosts a two-page pager: page 0 is an inspection wrapper fragment opened at a position taken from
 * the intent, and page 1 is a person card. When the wrapper reports a page change, the activity
 * sends the author of the item at that position to the person card and passes the position to
 * InspDataManager. Going back from the card, or releasing a key while on page 1, returns to page
 * 0. Destroying the activity calls syncPosition.
 */
package com.ui.cn.modules.tabinsp.inspdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ui.cn.R
import com.ui.cn.base.AbsNotchFitActivity
import com.ui.cn.common.entity.InspWorkModel
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment.InspWrapperFragment
import com.ui.cn.modules.tabmine.personCard.PersonCardFragment

import kotlinx.android.synthetic.main.activity_insp_jumper_layout.*

class InspJumperActivity : AbsNotchFitActivity<InspJumperPresenter>(), OnPageChangeListener {

    // Created on first use. Its back callback smooth-scrolls the pager back to the wrapper page.
    private val userPage: PersonCardFragment by lazy {
        PersonCardFragment().apply {
            setBackListener(object : PersonCardFragment.BackListener {
                override fun onBack() {
                    this@InspJumperActivity.wrapperViewPager.setCurrentItem(0, true)
                }
            })
        }
    }

    // jumpPos is read when this is first accessed, so parseDataFromIntent must run before anything
    // touches this field.
    private val wrapperFragment: InspWrapperFragment by lazy {
        InspWrapperFragment.instance(jumpPos)
    }

    // The same two fragment instances are handed to the adapter once and reused for every getItem
    // call.
    private val mAdapter: JumperAdapter by lazy {
        JumperAdapter(this, supportFragmentManager, wrapperFragment, userPage)
    }

    // Defaults to 0 when the intent carries no KEY_JUMP_POSITION extra.
    private var jumpPos: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_insp_jumper_layout
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must come first, because the next line creates wrapperFragment from jumpPos.
        parseDataFromIntent()
        wrapperFragment.onPageChangeListener = this
        wrapperViewPager.adapter = mAdapter
    }

    // Called by the wrapper fragment. If the item at that position is not an InspWorkModel, or is
    // missing, null is passed as the author.
    override fun onPageChange(position: Int) {
        userPage.updatePersonInfo(InspDataManager.g().detailViewModel?.get(position)?.let {
            when (it) {
                is InspWorkModel -> it.workProfile?.author
                else -> null
            }
        }, true)
        InspDataManager.g().onScrollTo(position)
    }

    private fun parseDataFromIntent() {
        jumpPos = intent.getIntExtra(KEY_JUMP_POSITION, 0)
    }

    override fun createPresenter(): InspJumperPresenter {
        return InspJumperPresenter(this)
    }

    companion object {
        val KEY_JUMP_POSITION = "key_jump_position"

        /**
         * Each extra flag is added to the intent one at a time, so passing none leaves the
         * intent's default flags.
         */
        fun start(context: Context, position: Int, vararg flags: Int) {
            val intent = Intent(context, InspJumperActivity::class.java)
            intent.putExtra(KEY_JUMP_POSITION, position)
            flags.forEach {
                intent.addFlags(it)
            }
            context.startActivity(intent)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // On the person page, the key release only switches back to page 0 and returns false, so
        // the superclass never sees it.
        if (wrapperViewPager?.currentItem == 1) {
            wrapperViewPager?.currentItem = 0
            return false
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        InspDataManager.g().syncPosition()
    }

    class JumperAdapter(val context: Context, fm: FragmentManager, val wrapperFragment: InspWrapperFragment,
                        val userPage: PersonCardFragment) : FragmentStatePagerAdapter(fm) {
        /**
         * Position 0 maps to the wrapper and any other index maps to the person card; getCount
         * limits positions to 0 and 1.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> wrapperFragment
                else -> userPage
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
