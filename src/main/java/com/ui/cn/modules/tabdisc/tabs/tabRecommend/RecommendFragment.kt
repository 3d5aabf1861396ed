/*
 * Shows a pull-to-refresh, load-more list of work cards and leaves all loading to
 * RecommendPresenter. The adapter is built over the presenter's data list. The presenter later
 * fills it through setNewData and addData and closes the refresh header and footer itself. Pull,
 * load-more and an RxBus "refresh" event all lead back into the presenter's loadData or loadMore.
 */
package com.ui.cn.modules.tabdisc.tabs.tabRecommend

import androidx.recyclerview.widget.LinearLayoutManager
import com.elvishew.xlog.XLog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.modules.tabdisc.WorksCardRecyclerAdapter
import com.ui.cn.utils.rxbus.RxBus
import kotlinx.android.synthetic.main.fragment_recommend.view.*

class RecommendFragment : BaseFragment<RecommendPresenter>() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_recommend
    }
    override fun createPresenter(): RecommendPresenter {
        return RecommendPresenter(this)
    }

    // Stays null until initView runs; the presenter reaches it as mView.adapter and uses only safe
    // calls on it.
    var adapter: WorksCardRecyclerAdapter? = null

    override fun initView() {
        XLog.e("initView")
        requireView().recycler.layoutManager = LinearLayoutManager(context)
        // initView must run after the presenter exists, because this reads mPresenter with a
        // non-null assertion.
        adapter = WorksCardRecyclerAdapter(mPresenter!!.data)
        requireView().recycler.adapter = adapter
        // Pulling down runs loadData, which restarts from page 0 and replaces every item.
        requireView().refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter!!.loadData()
            }
        })
        // Reaching the bottom runs loadMore, which appends the next page.
        requireView().refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter!!.loadMore()
            }
        })
        // A "refresh" event scrolls back to the top and reloads the list
        RxBus.getDefault().subscribe(
            this,
            RecommendFragment::class.java.name,
            object : RxBus.Callback<String?>() {
                // Events with any other text are ignored. autoRefresh plays the header and then
                // fires the OnRefreshListener above, so the reload runs through loadData.
                override fun onEvent(t: String?) {
                    if (t == "refresh") {
                        requireView().recycler.scrollToPosition(0)
                        requireView().refreshLayout.autoRefresh()
                    }
                }
            })
        // The first load is called directly, with no header animation; loadingLAV stays visible
        // until a load succeeds.
        mPresenter!!.loadData()
    }

    override fun initData() {
        XLog.e("initData")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        XLog.e("setUserVisibleHint : ${isVisibleToUser}")
    }
}
