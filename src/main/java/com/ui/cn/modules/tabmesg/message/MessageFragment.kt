package com.ui.cn.modules.tabmesg.message

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.ui.cn.R
import com.ui.cn.base.BaseFragment
import com.ui.cn.common.entity.MessageDetailModel
import com.ui.cn.common.entity.MessageModel
import com.ui.cn.common.view.recyclerview.MsgItemDecoration
import com.ui.cn.main.view.tabs.OnRefreshListener
import com.ui.cn.modules.tabmesg.chat.ChatActivity
import com.ui.cn.modules.tabmesg.design.DesignCompeteListActivity
import com.ui.cn.modules.tabmesg.message.collect.MsgCollectActivity
import com.ui.cn.modules.tabmesg.message.comment.MsgCommentActivity
import com.ui.cn.modules.tabmesg.message.fans.MsgFansActivity
import com.ui.cn.modules.tabmesg.message.like.MsgLikeActivity
import com.ui.cn.modules.tabmesg.selected.USelectedListActivity
import com.ui.cn.modules.tabmesg.sysmsg.SystemMsgListActivity
import com.ui.cn.modules.tabmesg.utalk.utalklist.UTalkListActivity
import com.ui.cn.utils.FormatUtil
import kotlinx.android.synthetic.main.fragment_main_msg_msg.*
import org.jetbrains.anko.startActivity

/**
 * Message tab: a list of message entries below a header of like, comment, collect and fans
 * shortcuts. MessagePresenter fetches the data and owns the adapter.
 */
class MessageFragment : BaseFragment<MessagePresenter>(), OnRefreshListener{

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter(this)
    }

    override fun getContentViewId(): Int = R.layout.fragment_main_msg_msg

    override fun initView() {
        initRecyclerView()
        initHeader()
    }


    /**
     * autoRefresh fires the refresh listener set in initRecyclerView, so the first load takes the
     * same path as pull-to-refresh.
     */
    override fun initData() {
        onRefresh()
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mPresenter.mAdapter
        // Divider sizes are given in millimetres and converted to pixels, so they keep the same
        // physical size on every screen density.
        recyclerView.addItemDecoration(
            MsgItemDecoration(
                SizeUtils.applyDimension(0.5F, TypedValue.COMPLEX_UNIT_MM).toInt(),
                SizeUtils.applyDimension(80F, TypedValue.COMPLEX_UNIT_MM).toInt(),
                0,
                Color.parseColor("#EDEFF2"),
                true
            )
        )
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        // Load-more is off, so the listener below never fires from the UI; paging only happens if
        // this is enabled.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        mPresenter.mAdapter.setOnItemClickListener { _, _, position ->
            val messageModel = mPresenter.mAdapter.data[position]
            // Message types not listed here do nothing when tapped.
            when (messageModel.msgType) {
                MessageModel.TYPE_CHAT -> {
                    // An entry with no item or no user opens nothing.
                    val user = mPresenter.mAdapter.getItem(position)?.user
                    user?.let {
                        ChatActivity.start(context!!, it)
                    }
                }
                MessageModel.TYPE_UTALK -> {
                    activity!!.startActivity<UTalkListActivity>()
                }
                MessageModel.TYPE_DESIGN -> {
                    activity!!.startActivity<DesignCompeteListActivity>()
                }
                MessageModel.TYPE_SYSTEM -> {
                    activity!!.startActivity<SystemMsgListActivity>()
                }
                MessageModel.TYPE_USELECT -> {
                    activity!!.startActivity<USelectedListActivity>()
                }
            }

        }
    }

    @SuppressLint("InflateParams")
    private fun initHeader() {
        // Clearing first keeps exactly one header if the view is rebuilt, since refreshHeader
        // reads the header as child 0.
        mPresenter.mAdapter.removeAllHeaderView()
        // The parent only supplies layout params; attachToRoot is false, so addHeaderView does the
        // attaching.
        val header =
            layoutInflater.inflate(R.layout.include_message_header, mPresenter.mAdapter.headerLayout, false)
        header?.findViewById<TextView>(R.id.tv_like)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                activity?.startActivity<MsgLikeActivity>()
            }

        })
        header?.findViewById<TextView>(R.id.tv_comment)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                activity?.startActivity<MsgCommentActivity>()
            }

        })
        header?.findViewById<TextView>(R.id.tv_collect)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                activity?.startActivity<MsgCollectActivity>()
            }

        })
        header?.findViewById<TextView>(R.id.tv_fans)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                activity?.startActivity<MsgFansActivity>()
            }

        })
        mPresenter.mAdapter.addHeaderView(header)
    }

    /**
     * Called on every successful response, including load-more pages. Does nothing until the
     * header has been added.
     */
    fun refreshHeader(messageDetailModel: MessageDetailModel) {
        if (mPresenter.mAdapter.headerLayoutCount > 0) {
            val group = mPresenter.mAdapter.headerLayout
            val header = group.getChildAt(0)
            header.findViewById<TextView>(R.id.tv_like_count).apply {
                text = FormatUtil.formatNum(messageDetailModel.likeMsgCount.toString())
                // INVISIBLE rather than GONE keeps the badge's space, so the header does not shift
                // when a count drops to zero.
                visibility = if (messageDetailModel.likeMsgCount > 0) View.VISIBLE else View.INVISIBLE
            }
            header.findViewById<TextView>(R.id.tv_comment_count).apply {
                text = FormatUtil.formatNum(messageDetailModel.commentMsgCount.toString())
                visibility = if (messageDetailModel.commentMsgCount > 0) View.VISIBLE else View.INVISIBLE
            }
            header.findViewById<TextView>(R.id.tv_collect_count).apply {
                text = FormatUtil.formatNum(messageDetailModel.collectMsgCount.toString())
                visibility = if (messageDetailModel.collectMsgCount > 0) View.VISIBLE else View.INVISIBLE
            }
            header.findViewById<TextView>(R.id.tv_fans_count).apply {
                text = FormatUtil.formatNum(messageDetailModel.fansMsgCount.toString())
                visibility = if (messageDetailModel.fansMsgCount > 0) View.VISIBLE else View.INVISIBLE
            }
        }
    }


    override fun onRefresh() {
        refreshLayout.autoRefresh()
    }
}
