/*
 * Shows one paged list of users, either fans or followed accounts, chosen by the Type in the
 * launching intent. Pull-to-refresh and initData ask ConcernsPresenter for the first page, and
 * load-more asks for the next one. The presenter answers through refreshData, setMoreData,
 * refreshError or loadMoreError, which fill the adapter and close the refresh or load-more state.
 * Each row binds its follow button to the shared concern business, with this activity as lifecycle
 * owner.
 */
package com.ui.cn.modules.tabmine.fansAndConcerns

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sunfusheng.GlideImageView
import com.ui.cn.R
import com.ui.cn.base.BaseActivity
import com.ui.cn.common.business.ConcernOption
import com.ui.cn.common.business.bindConcernBusiness
import com.ui.cn.common.entity.UserModel
import com.ui.cn.common.kt_extension.initRecyclerTitleAlpha
import com.ui.cn.common.view.EmptyView
import com.ui.cn.utils.showToast

import kotlinx.android.synthetic.main.activity_concerns.*

import org.jetbrains.anko.startActivity

import java.io.Serializable

/*************************************************************************************************
 * Description: 粉丝、关注列表
 ************************************************************************************************/
class ConcernsActivity : BaseActivity<ConcernsPresenter>() {

    /**
     * Assigned in initView. All the presenter callbacks read it, so they must not arrive before
     * initView has run.
     */
    private lateinit var adapter: Adapter

    override fun getContentViewId() = R.layout.activity_concerns

    override fun initView(savedInstanceState: Bundle?) {
        // The extra is read again wherever the type is needed. Both enum values are covered, so
        // this when needs no else branch.
        titleTV.text = when (intent.getSerializableExtra(TYPE) as Type) {
            Type.Fans -> "粉丝"
            Type.Concern -> "关注"
        }

        appBarLayout.initRecyclerTitleAlpha(common_title_text, titleTV.text.toString())

        recycler.layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this)
        recycler.adapter = adapter

        refreshLayout.setOnRefreshListener {
            // Refresh reloads the first page and load-more asks for the next, both for the type
            // the activity was started with.
            mPresenter.loadData(intent.getSerializableExtra(TYPE) as Type)
        }.setOnLoadMoreListener {
            mPresenter.loadMore(intent.getSerializableExtra(TYPE) as Type)
        }
    }

    override fun initData() {
        mPresenter.loadData(intent.getSerializableExtra(TYPE) as Type)
    }

    override fun createPresenter(): ConcernsPresenter = ConcernsPresenter(this)

    /**
     * 响应刷新数据
     */
    fun refreshData(data: List<UserModel>?) {
        loadingLAV.cancelAnimation()
        loadingLAV.visibility = View.GONE

        // Null and an empty list are treated alike: the rows are cleared and the empty-follow view
        // is shown.
        if (data == null || data.isEmpty()) {
            adapter.setNewData(arrayListOf())
            when (intent.getSerializableExtra(TYPE) as Type) {
                Type.Fans, Type.Concern -> adapter.emptyView = EmptyView(this).setContent(EmptyView.TYPE_EMPTY_FOLLOW)
            }
        } else adapter.setNewData(data)

        refreshLayout.finishRefresh(500)
    }

    /**
     * 加载更多的数据
     */
    fun setMoreData(data: List<UserModel>?) {
        // A null or empty page ends paging: the footer switches to no-more-data and no rows are
        // added.
        if (data == null || data.isEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            adapter.addData(data)
            refreshLayout.finishLoadMore(500)
        }
    }

    /**
     * 加载数据错误
     */
    fun refreshError(code: String, msg: String?) {
        refreshLayout.finishRefresh(false)
        loadingLAV.cancelAnimation()
        loadingLAV.visibility = View.GONE
        //400时显示点击可重新刷新的空视图
        if (code == "400") {
            adapter.setNewData(arrayListOf())
            adapter.emptyView = EmptyView(this).setContent(EmptyView.TYPE_NO_NET)
            // Tapping the no-network view starts a refresh on refreshLayout, whose listener from
            // initView reloads the first page.
            adapter.emptyView.setOnClickListener { refreshLayout.autoRefresh() }
        } else showToast(msg ?: "未知错误")
    }

    /**
     * 加载更多错误
     */
    fun loadMoreError(code: String, msg: String?) {
        refreshLayout.finishLoadMore(false)
        showToast(msg ?: "未知错误")
    }

    companion object {
        private const val TYPE = "type"

        /**
         * The activity must be started with a Type under TYPE, because every read casts the extra
         * to a non-null Type.
         */
        fun start(context: Context, type: ConcernsActivity.Type) {
            context.startActivity<ConcernsActivity>(
                    TYPE to type
            )
        }
    }

    /**
     * 列表类型
     */
    enum class Type : Serializable {
        /**
         * Serializable so the value can travel as an intent extra and come back through
         * getSerializableExtra.
         */
        Concern,
        Fans
    }

    class Adapter(private val owner: LifecycleOwner) : BaseQuickAdapter<UserModel, BaseViewHolder>(R.layout.item_recyeler_concerns) {
        override fun convert(helper: BaseViewHolder?, item: UserModel?) {
            helper?.addOnClickListener(R.id.concernBtnTV)
            item?.let {
                helper?.setText(R.id.nicknameTV, it.userName)
                // Both counts are joined into one line. For example, workCount 3 and fansCount 12
                // give "作品 · 3    粉丝 · 12".
                helper?.setText(R.id.countTV, "作品 · ${it.workCount}    粉丝 · ${it.fansCount}")
                helper?.getView<GlideImageView>(R.id.avatarIV)?.loadCircle(it.portraitUrl)
                //绑定关注业务
                helper?.getView<TextView>(R.id.concernBtnTV)?.bindConcernBusiness(owner, it, ConcernOption.fansListOption)
            }
        }
    }
}
