/*
 * Shows a scrolling list of cards whose contents are loaded and paged by CarePresenter.
 * Pull-to-refresh calls the presenter's loadData and load-more calls loadMore. The first load does
 * not start from initData. It starts with the presenter's discFollow call, made once, when the
 * fragment is both visible to the user and resumed. An RxBus event can also scroll the list back
 * to the top and start a refresh.
 */
package com.ui.cn.modules.tabdisc.tabs.tabCare

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.modules.tabdisc.WorksCardRecyclerAdapter
import com.ui.cn.utils.rxbus.RxBus
import kotlinx.android.synthetic.main.fragment_recommend.*

class CareFragment: BaseFragment<CarePresenter>() {
    override fun createPresenter(): CarePresenter {
        return CarePresenter(this)
    }

    var adapter: WorksCardRecyclerAdapter? = null
    override fun getContentViewId(): Int {
        return R.layout.fragment_recommend
    }

    override fun initView() {

    }

    override fun initData() {
        recycler.layoutManager = LinearLayoutManager(context)
        // The presenter reaches this adapter through the public field to replace rows, append rows
        // or set the empty view, so it must be assigned before any request returns.
        adapter = WorksCardRecyclerAdapter(mPresenter.data)
        recycler.adapter = adapter

        refreshLayout.setOnRefreshListener {
            mPresenter.loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMore()
        }

        // The subscription is keyed by this class's name, and only the string "refresh" acts.
        // autoRefresh fires the refresh listener above, which reloads from page 0.
        RxBus.getDefault().subscribe(this,CareFragment::class.java.name,object :RxBus.Callback<String>(){
            override fun onEvent(t: String?) {
                if(t == "refresh"){
                    recycler.scrollToPosition(0)
                    refreshLayout.autoRefresh()
                }

            }

        })
    }
    private var userHint = false
    private var onResume = false
    private var isFirst = true
    // The first load waits for both flags, and whichever of these two callbacks arrives second
    // triggers it. For example, setUserVisibleHint(true) before onResume does nothing; onResume
    // then calls discFollow and clears isFirst, so it never runs again.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userHint = isVisibleToUser
        if(isVisibleToUser && isFirst && onResume){
            isFirst = false
            mPresenter.discFollow()
        }
    }
    override fun onResume() {
        super.onResume()
        onResume = true
        if(userHint && isFirst && onResume){
            isFirst = false
            mPresenter.discFollow()
        }
    }
    override fun onPause() {
        super.onPause()
        onResume = false
    }
    // Each row binds no data from its string item and only registers a click on titleImg.
    class HeaderRVAdapter(data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_recyeler_header_care, data
        )
    {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.addOnClickListener(R.id.titleImg)
        }
    }
}
