/*
 * Hosts a vertical ViewPager2 of inspection detail pages that opens at the index passed in its
 * arguments. It attaches the presenter's adapter, forwards page selections to
 * onPageChangeListener, and redraws the pager when InspDataManager reports data. initView
 * registers the data listener and starts the presenter last; onDestroy undoes both in reverse.
 */
package com.ui.cn.modules.tabinsp.inspdetail.wrapperfragment

import android.os.Bundle

import androidx.viewpager2.widget.ViewPager2

import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.entity.BaseModel
import com.ui.cn.modules.tabinsp.data.IDataCallBack
import com.ui.cn.modules.tabinsp.data.InspDataManager
import com.ui.cn.modules.tabinsp.inspdetail.OnPageChangeListener

import java.util.ArrayList

class InspWrapperFragment : BaseFragment<InspWrapperPresenter>(), IDataCallBack<ArrayList<BaseModel>> {

    private var jumpPos = 0

    var onPageChangeListener: OnPageChangeListener? = null

    companion object {
        val KEY_JUMP_POSITION = "key_jump_position"

        /**
         * Storing the index in the arguments Bundle lets it survive fragment recreation; initView
         * reads it back.
         */
        fun instance(jumpPos: Int): InspWrapperFragment {
            val instance = InspWrapperFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_JUMP_POSITION,jumpPos)
            instance.arguments = bundle
            return instance
        }
    }

    override fun createPresenter(): InspWrapperPresenter {
        return InspWrapperPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_insp_wrapper_layout
    }

    override fun initView() {
        jumpPos = arguments?.getInt(KEY_JUMP_POSITION) ?:0
        view!!.findViewById<ViewPager2>(R.id.inspViewPager2).orientation =
            ViewPager2.ORIENTATION_VERTICAL
        view!!.findViewById<ViewPager2>(R.id.inspViewPager2).adapter = mPresenter.adapter
        // Keeps two pages on each side of the current one laid out.
        view!!.findViewById<ViewPager2>(R.id.inspViewPager2).setOffscreenPageLimit(2)
        view!!.findViewById<ViewPager2>(R.id.inspViewPager2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    onPageChangeListener?.onPageChange(position)
                }

            })
        // The adapter is already attached, so itemCount reflects the view model; an index at or
        // past the end is skipped and the pager stays on page 0, e.g. jumpPos 5 with 3 items.
        // Passing false jumps without animation.
        if(jumpPos < mPresenter.adapter.itemCount)
            view!!.findViewById<ViewPager2>(R.id.inspViewPager2).setCurrentItem(jumpPos, false)
        InspDataManager.g().addDataListener(this)
        mPresenter.onCreate()
    }

    override fun initData() {

    }

    /**
     * Rebinds every page, since the callback says nothing about which items changed.
     */
    override fun onSuccess(data: ArrayList<BaseModel>, hasMore: Boolean) {
        mPresenter.adapter.notifyDataSetChanged()
    }


    override fun onError(msg: String) {

    }

    override fun onDestroy() {
        mPresenter.onDestroy()
        InspDataManager.g().removeDataListener(this)
        super.onDestroy()
    }
}
