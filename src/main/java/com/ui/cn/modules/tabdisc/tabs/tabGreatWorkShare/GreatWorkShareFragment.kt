/*
 * Shows the share feed in a list with pull-to-refresh and load-more, both handed to the presenter.
 * The first page loads only once the fragment is both resumed and visible to the user.
 * setUserVisibleHint and onResume set their own flag and each checks both, so whichever arrives
 * last starts the load. isFirst then blocks any later load from either path. A bus event carrying
 * "refresh" scrolls to the top and starts a refresh, which the refresh listener turns into
 * loadData.
 */
package com.ui.cn.modules.tabdisc.tabs.tabGreatWorkShare

import androidx.recyclerview.widget.LinearLayoutManager
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.modules.tabdisc.WorksCardRecyclerAdapter
import com.ui.cn.utils.rxbus.RxBus
import kotlinx.android.synthetic.main.fragment_recommend.*

class GreatWorkShareFragment : BaseFragment<GreatWorkSharePresenter>() {

    // Nullable because the presenter reaches it through the fragment and it is only set in
    // initView.
    var adapter: WorksCardRecyclerAdapter? = null
    private var onResume = false
    private var userHint = false

    //是否第一次加载数据
    var isFirst = true

    override fun getContentViewId(): Int {
        return R.layout.fragment_recommend
    }

    override fun createPresenter(): GreatWorkSharePresenter {
        return GreatWorkSharePresenter(this)
    }

    override fun initView() {
        recycler.layoutManager = LinearLayoutManager(context)
        adapter = WorksCardRecyclerAdapter(mPresenter.data)
        recycler.adapter = adapter
        refreshLayout.setOnRefreshListener { mPresenter.loadData() }
        refreshLayout.setOnLoadMoreListener { mPresenter.loadMore() }

        //滑到顶部
        RxBus.getDefault()
            .subscribe(this, this@GreatWorkShareFragment::class.java.name,
                object : RxBus.Callback<String>() {
                    override fun onEvent(t: String?) {
                        t?.run {
                            if (t == "refresh") {
                                recycler.scrollToPosition(0)
                                refreshLayout.autoRefresh()
                            }
                        }
                    }
                })
    }

    override fun initData() {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userHint = isVisibleToUser
        // Example: if the visible hint arrives while onResume is still false, nothing loads here
        // and onResume does the load instead.
        if (isVisibleToUser && isFirst && onResume) {
            isFirst = false
            mPresenter.loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        onResume = true
        if (userHint && isFirst && onResume) {
            isFirst = false
            mPresenter.loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag keeps a later visibility change from loading while the fragment is
        // paused.
        onResume = false
    }
}
