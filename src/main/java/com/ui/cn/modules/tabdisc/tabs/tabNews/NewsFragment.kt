/*
 * Shows a list of news cards and passes pull-to-refresh and load-more gestures on to the
 * presenter, whose data list backs the adapter. The first load waits until the fragment is both
 * resumed and visible to the user. Either of those callbacks may come last, so each checks both
 * conditions, and the isFirst flag makes the load run once.
 */
package com.ui.cn.modules.tabdisc.tabs.tabNews

import androidx.recyclerview.widget.LinearLayoutManager
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.modules.tabdisc.WorksCardRecyclerAdapter
import com.ui.cn.utils.rxbus.RxBus
import kotlinx.android.synthetic.main.fragment_recommend.*

class NewsFragment : BaseFragment<NewsPresenter>() {


    // Nullable because it is only set in initView; the presenter reaches it through safe calls.
    var adapter: WorksCardRecyclerAdapter? = null
    override fun createPresenter(): NewsPresenter {
        return NewsPresenter(this)
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_recommend
    }

    override fun initData() {

    }

    override fun initView() {
        recycler.layoutManager = LinearLayoutManager(context)
        // The presenter's list is handed over at construction, and later results reach the adapter
        // through setNewData and addData in the presenter.
        adapter = WorksCardRecyclerAdapter(mPresenter.data)
        recycler.adapter = adapter

        refreshLayout.setOnRefreshListener {
            mPresenter.loadData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMore()
        }
        // A "refresh" event scrolls back to the top and reloads
        RxBus.getDefault().subscribe(this, NewsFragment::class.java.name,
                object : RxBus.Callback<String>() {
                    override fun onEvent(t: String?) {
                        if ("refresh" == t) {
                            recycler.scrollToPosition(0)
                            refreshLayout.autoRefresh()
                        }
                    }
                })


    }

    // Cleared by the first load and never set back here, so later visibility changes don't load
    // again.
    var isFirst = true
    private var onResume = false
    private var userHint = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userHint = isVisibleToUser
        // If the hint arrives before onResume, onResume is still false and nothing loads; the
        // later onResume sees userHint true and does the load.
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
        // Cleared so that a visibility hint arriving while paused cannot start the first load.
        onResume = false
    }

}
